package com.torrazo.sof2flash;

/**
 * Prints the device family of each part name given on the command line, one line each:
 * "EP4CGX15 = EP4CGX", or "XYZ = Invalid" when no family's prefix starts the name.
 */
public class Example
{
   // CYCLONE_IV_GX stands before CYCLONE_IV, since every "EP4CGX" name also starts with "EP4C".
   private static final deviceFamily[] families =
   {
      deviceFamily.CYCLONE, deviceFamily.CYCLONE_II, deviceFamily.CYCLONE_III,
      deviceFamily.CYCLONE_IV_GX, deviceFamily.CYCLONE_IV, deviceFamily.CYCLONE_V,
      deviceFamily.STRATIX, deviceFamily.STRATIX_II, deviceFamily.STRATIX_III,
      deviceFamily.ARRIA_GX, deviceFamily.ARRIA_II_GX, deviceFamily.STRATIX_IV,
      deviceFamily.STRATIX_V, deviceFamily.ARRIA_V
   };
   public static void main (String[] args)
   {
      if (args.length == 0)
      {
         System.err.println ("usage: java com.torrazo.sof2flash.Example PART...");
      }
      for (int i = 0; i < args.length; i++)
      {
         deviceFamily family = deviceFamily.INVALID;
         for (int j = 0; (j < families.length) && (family == deviceFamily.INVALID); j++)
         {
            if (args[i].startsWith (families[j].toString ()))
            {
               family = families[j];
            }
         }
         System.out.println (args[i] + " = " + family);
      }
   }
}
