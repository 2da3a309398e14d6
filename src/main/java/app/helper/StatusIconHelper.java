/*
 * Sets a drawable on an ImageView chosen from a two-character code string. setStatusIcon maps
 * codes 00 to 20, 29 to 32, 49 and 53 to 58, each to the cloudy_ drawable with the same digits.
 * setStatusIconAlt accepts the same codes but swaps in _alt drawables for eight of them. Both show
 * cloudy_02 for any other code.
 */
package app.helper;

import android.widget.ImageView;

import cn.welbero.liangdibao.R;

/**
 * Has no fields, so one instance can be shared or a new one made for each call without any
 * difference in result.
 */
public class StatusIconHelper {
    public void setStatusIcon(String ws, android.widget.ImageView status_icon) {
        // Matching compares whole strings: "5" or " 05" does not equal "05" and gets the default
        // image, and a null ws throws NullPointerException at the switch.
        switch (ws) {
            // Codes 00 through 20 form an unbroken run, and each maps to the drawable with the
            // same two digits.
            case "00":
                status_icon.setImageResource(R.drawable.cloudy_00);
                break;
            case "01":
                status_icon.setImageResource(R.drawable.cloudy_01);
                break;
            case "02":
                status_icon.setImageResource(R.drawable.cloudy_02);
                break;
            case "03":
                status_icon.setImageResource(R.drawable.cloudy_03);
                break;
            case "04":
                status_icon.setImageResource(R.drawable.cloudy_04);
                break;
            case "05":
                status_icon.setImageResource(R.drawable.cloudy_05);
                break;
            case "06":
                status_icon.setImageResource(R.drawable.cloudy_06);
                break;
            case "07":
                status_icon.setImageResource(R.drawable.cloudy_07);
                break;
            case "08":
                status_icon.setImageResource(R.drawable.cloudy_08);
                break;
            case "09":
                status_icon.setImageResource(R.drawable.cloudy_09);
                break;
            case "10":
                status_icon.setImageResource(R.drawable.cloudy_10);
                break;
            case "11":
                status_icon.setImageResource(R.drawable.cloudy_11);
                break;
            case "12":
                status_icon.setImageResource(R.drawable.cloudy_12);
                break;
            case "13":
                status_icon.setImageResource(R.drawable.cloudy_13);
                break;
            case "14":
                status_icon.setImageResource(R.drawable.cloudy_14);
                break;
            case "15":
                status_icon.setImageResource(R.drawable.cloudy_15);
                break;
            case "16":
                status_icon.setImageResource(R.drawable.cloudy_16);
                break;
            case "17":
                status_icon.setImageResource(R.drawable.cloudy_17);
                break;
            case "18":
                status_icon.setImageResource(R.drawable.cloudy_18);
                break;
            case "19":
                status_icon.setImageResource(R.drawable.cloudy_19);
                break;
            case "20":
                status_icon.setImageResource(R.drawable.cloudy_20);
                break;
            // Codes 21 to 28 have no case, so they fall to the default image.
            case "29":
                status_icon.setImageResource(R.drawable.cloudy_29);
                break;
            case "30":
                status_icon.setImageResource(R.drawable.cloudy_30);
                break;
            case "31":
                status_icon.setImageResource(R.drawable.cloudy_31);
                break;
            case "32":
                status_icon.setImageResource(R.drawable.cloudy_32);
                break;
            // No case covers 33 to 48; 49 is the only listed code between 33 and 52.
            case "49":
                status_icon.setImageResource(R.drawable.cloudy_49);
                break;
            // Codes 50 to 52 fall to the default image, while 53 to 58 form a second unbroken run.
            case "53":
                status_icon.setImageResource(R.drawable.cloudy_53);
                break;
            case "54":
                status_icon.setImageResource(R.drawable.cloudy_54);
                break;
            case "55":
                status_icon.setImageResource(R.drawable.cloudy_55);
                break;
            case "56":
                status_icon.setImageResource(R.drawable.cloudy_56);
                break;
            case "57":
                status_icon.setImageResource(R.drawable.cloudy_57);
                break;
            case "58":
                status_icon.setImageResource(R.drawable.cloudy_58);
                break;
            // Any unmatched code, including an empty string, shows the same image as code 02, so
            // an unknown code cannot be told apart from 02 on screen.
            default:
                status_icon.setImageResource(R.drawable.cloudy_02);
                break;
        }
    }

    /**
     * Same codes and default as setStatusIcon, but 00, 01, 13, 18, 32, 49, 57 and 58 use _alt
     * drawables; for example "13" gives cloudy_13_alt here and cloudy_13 there, while every other
     * code gives the same image in both methods.
     */
    public void setStatusIconAlt(String ws, android.widget.ImageView status_icon) {
        switch (ws) {
            // First of the two alt images at the start of the table; 02 to 12 that follow use the
            // plain drawables.
            case "00":
                status_icon.setImageResource(R.drawable.cloudy_00_alt);
                break;
            case "01":
                status_icon.setImageResource(R.drawable.cloudy_01_alt);
                break;
            case "02":
                status_icon.setImageResource(R.drawable.cloudy_02);
                break;
            case "03":
                status_icon.setImageResource(R.drawable.cloudy_03);
                break;
            case "04":
                status_icon.setImageResource(R.drawable.cloudy_04);
                break;
            case "05":
                status_icon.setImageResource(R.drawable.cloudy_05);
                break;
            case "06":
                status_icon.setImageResource(R.drawable.cloudy_06);
                break;
            case "07":
                status_icon.setImageResource(R.drawable.cloudy_07);
                break;
            case "08":
                status_icon.setImageResource(R.drawable.cloudy_08);
                break;
            case "09":
                status_icon.setImageResource(R.drawable.cloudy_09);
                break;
            case "10":
                status_icon.setImageResource(R.drawable.cloudy_10);
                break;
            case "11":
                status_icon.setImageResource(R.drawable.cloudy_11);
                break;
            case "12":
                status_icon.setImageResource(R.drawable.cloudy_12);
                break;
            case "13":
                // Only alt image in the 10 to 20 range besides 18.
                status_icon.setImageResource(R.drawable.cloudy_13_alt);
                break;
            case "14":
                status_icon.setImageResource(R.drawable.cloudy_14);
                break;
            case "15":
                status_icon.setImageResource(R.drawable.cloudy_15);
                break;
            case "16":
                status_icon.setImageResource(R.drawable.cloudy_16);
                break;
            case "17":
                status_icon.setImageResource(R.drawable.cloudy_17);
                break;
            case "18":
                status_icon.setImageResource(R.drawable.cloudy_18_alt);
                break;
            case "19":
                status_icon.setImageResource(R.drawable.cloudy_19);
                break;
            case "20":
                status_icon.setImageResource(R.drawable.cloudy_20);
                break;
            case "29":
                status_icon.setImageResource(R.drawable.cloudy_29);
                break;
            case "30":
                status_icon.setImageResource(R.drawable.cloudy_30);
                break;
            case "31":
                status_icon.setImageResource(R.drawable.cloudy_31);
                break;
            case "32":
                // Among 29 to 32, only 32 switches to its alt image.
                status_icon.setImageResource(R.drawable.cloudy_32_alt);
                break;
            case "49":
                // The lone code 49 switches to its alt image.
                status_icon.setImageResource(R.drawable.cloudy_49_alt);
                break;
            case "53":
                status_icon.setImageResource(R.drawable.cloudy_53);
                break;
            case "54":
                status_icon.setImageResource(R.drawable.cloudy_54);
                break;
            case "55":
                status_icon.setImageResource(R.drawable.cloudy_55);
                break;
            case "56":
                status_icon.setImageResource(R.drawable.cloudy_56);
                break;
            case "57":
                // In the 53 to 58 run, only 57 and 58 switch to alt images.
                status_icon.setImageResource(R.drawable.cloudy_57_alt);
                break;
            case "58":
                status_icon.setImageResource(R.drawable.cloudy_58_alt);
                break;
            // The fallback is the plain cloudy_02, not an alt image, matching both case 02 and the
            // default of setStatusIcon.
            default:
                status_icon.setImageResource(R.drawable.cloudy_02);
                break;
        }
    }

}
