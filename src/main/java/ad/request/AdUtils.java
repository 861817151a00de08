/*
 * Static helpers for ad data: picking ads by position and turning JSON arrays or comma-separated
 * text into arrays.
 */
package ad.request;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdUtils {

    /**
     * Compares positions exactly; a null list or position gives an empty list.
     */
    public static ArrayList<AbsAdRes> filterByPos(ArrayList<? extends AbsAdRes> ads, String pos) {
        ArrayList<AbsAdRes> ret = new ArrayList<>();
        if (ads != null && pos != null) {
            for (AbsAdRes ad : ads) {
                if (ad.mPos != null && ad.mPos.equals(pos)) {
                    ret.add(ad);
                }
            }
        }
        return ret;
    }

    /**
     * Null input gives null; if an element fails, the loop stops and the array is returned with
     * zeros in the unparsed slots.
     */
    public static float[] parseFloatArray(JSONArray arry) {
        float[] data = null;
        if (arry != null) {
            try {
                int len = arry.length();
                data = new float[len];
                for (int i = 0; i < len; i++) {
                    data[i] = (float) arry.getDouble(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Null input gives null; a failing element stops the loop, leaving null in the slots not yet
     * filled.
     */
    public static String[] parseStringArray(JSONArray arry) {
        String[] data = null;
        if (arry != null) {
            try {
                int len = arry.length();
                data = new String[len];
                for (int i = 0; i < len; i++) {
                    data[i] = arry.getString(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Bad tokens are skipped one by one: "1,x,ff" with radix 16 gives [1, 255]. Null text or no
     * valid token gives null.
     */
    public static int[] parseIntArray(String str, int radix) {
        if (str != null) {
            String[] xs = str.split(",");
            ArrayList<Integer> data = new ArrayList<>();
            for (String x : xs) {
                try {
                    data.add(Integer.parseInt(x, radix));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            int len = data.size();
            if (len > 0) {
                int[] out = new int[len];
                for (int i = 0; i < len; i++) {
                    out[i] = data.get(i);
                }
                return out;
            }
        }
        return null;
    }
}
