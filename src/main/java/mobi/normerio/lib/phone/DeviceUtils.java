/*
 * Static device checks: API level thresholds read from Build.VERSION.SDK_INT, model tests that ask
 * whether the upper-cased Build.MODEL contains any listed identifier, and a tablet flag. The
 * tablet flag is computed in static initialization from ClientApp.INSTANCE.context, so that
 * context must be set before any method of this class is first called, including the API level
 * checks.
 */
package mobi.normerio.lib.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.talkray.arcvoice.client.ClientApp;

public final class DeviceUtils {

    private static int sdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isAtLeastApi14() {
        return sdkVersion() >= 14; // ICE_CREAM_SANDWICH
    }

    public static boolean isAtLeastApi17() {
        return sdkVersion() >= 17; // JELLY_BEAN_MR1
    }



    /**
     * Samsung Galaxy S generation models.
     */
    public static boolean isOldSamsungDevice() {
        // Matching is by substring on the upper-cased model, so extra text around a listed
        // identifier, or any letter case in Build.MODEL, still matches.
        final String upperCase = Build.MODEL.toUpperCase();
        return (upperCase.contains("GT-I9000") || upperCase.contains("GT-I9010")
                || upperCase.contains("SPH-D700") || upperCase.contains("SGH-I897")
                || upperCase.contains("SGH-T959") || upperCase.contains("SCH-I500")
                || upperCase.contains("SCH-I400") || upperCase.contains("SC-02B")
                || upperCase.contains("SCH-R910") || upperCase.contains("SCH-I909")
                || upperCase.contains("SHW-M110S") || upperCase.contains("SHW-M130")
                || upperCase.contains("SCH-I909") || upperCase.contains("SCH-M190")
                || upperCase.contains("SPH-D700"));
    }

    public static boolean isGalaxyNoteII() {
        final String upperCase = Build.MODEL.toUpperCase();
        // Because contains is used, longer identifiers such as SGH-I317M are already matched by
        // their shorter prefixes such as SGH-I317.
        return (upperCase.contains("GT-N7100") || upperCase.contains("GT-N7102")
                || upperCase.contains("GT-N7105") || upperCase.contains("GT-N7108")
                || upperCase.contains("SCH-I605") || upperCase.contains("SCH-R950")
                || upperCase.contains("SGH-I317") || upperCase.contains("SGH-I317M")
                || upperCase.contains("SGH-T889") || upperCase.contains("SGH-T889V")
                || upperCase.contains("SPH-L900") || upperCase.contains("SCH-N719")
                || upperCase.contains("SGH-N025") || upperCase.contains("SHV-E250K")
                || upperCase.contains("SHV-E250L") || upperCase.contains("SHV-E250S"));
    }

    public static boolean isMotorolaXt907() {
        return Build.MODEL.toUpperCase().contains("XT907");
    }

    public static boolean isGalaxyS3() {
        final String upperCase = Build.MODEL.toUpperCase();
        return (upperCase.contains("GT-I9300") || upperCase.contains("GT-I9305")
                || upperCase.contains("SHV-E210") || upperCase.contains("SGH-T999")
                || upperCase.contains("SGH-I747") || upperCase.contains("SGH-N064")
                || upperCase.contains("SGH-N035") || upperCase.contains("SCH-J021")
                || upperCase.contains("SCH-R530") || upperCase.contains("SCH-I535")
                || upperCase.contains("SPH-L710") || upperCase.contains("GT-I9308")
                || upperCase.contains("SCH-I939"));
    }

    /**
     * Fixed once at class initialization; a configuration change later in the process does not
     * update it.
     */
    private static final boolean tablet = computeIsTablet();

    public static boolean isTablet() {
        return tablet;
    }

    private static boolean computeIsTablet() {

        final Context context = ClientApp.INSTANCE.context;

        // The size bits are isolated with SCREENLAYOUT_SIZE_MASK before comparing, because
        // screenLayout also carries other layout flags.
        final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);

        final boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);

        // Large and extra-large screens count as tablets; small, normal and undefined sizes do
        // not.
        return xlarge || large;

    }

}
