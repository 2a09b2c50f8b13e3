/*
 * Defines a closed set of deviceFamily constants. Each constant holds one fixed string, and
 * toString() returns that string unchanged. The private constructor means no other instances can
 * exist, so two families can be compared with ==.
 */
package com.torrazo.sof2flash;

class deviceFamily
{
   private final String signaturePrefix;
   /**
    * Private, so the static constants below are the only instances there can ever be; the string
    * is stored once and never changed.
    */
   private deviceFamily (String newSignaturePrefix)
   {
      signaturePrefix = newSignaturePrefix;
   }
   public String toString()
   {
      return signaturePrefix;
   }
   /**
    * Some strings are prefixes of others, for example "EP4C" begins "EP4CGX", so a startsWith test
    * for CYCLONE_IV's string also matches text that starts with CYCLONE_IV_GX's.
    */
   public static final deviceFamily INVALID           = new deviceFamily ("Invalid");
   public static final deviceFamily CYCLONE           = new deviceFamily ("EP1C");
   public static final deviceFamily CYCLONE_II        = new deviceFamily ("EP2C");
   public static final deviceFamily CYCLONE_III       = new deviceFamily ("EP3C");
   public static final deviceFamily CYCLONE_IV        = new deviceFamily ("EP4C");
   public static final deviceFamily CYCLONE_IV_GX     = new deviceFamily ("EP4CGX");
   public static final deviceFamily CYCLONE_V         = new deviceFamily ("5C");
   public static final deviceFamily STRATIX           = new deviceFamily ("EP1S");
   public static final deviceFamily STRATIX_II        = new deviceFamily ("EP2S");
   public static final deviceFamily STRATIX_III       = new deviceFamily ("EP3S");
   public static final deviceFamily ARRIA_GX          = new deviceFamily ("EP1AGX");
   public static final deviceFamily ARRIA_II_GX       = new deviceFamily ("EP2AGX");
   public static final deviceFamily STRATIX_IV        = new deviceFamily ("EP4S");
   public static final deviceFamily STRATIX_V         = new deviceFamily ("5S");
   public static final deviceFamily ARRIA_V           = new deviceFamily ("5A");
}
