/*
 * Supplies two fixed lookup lists: ten color resource ids and 101 two-digit hex strings. Each
 * getter rebuilds its list from scratch, stores it in the matching public field and returns it. A
 * field therefore holds data only after its getter has run, and a caller's edits to a returned
 * list stay in the field until the next call replaces it.
 */
package app.ui;

import cn.welbero.liangdibao.R;
import java.util.ArrayList;
import java.util.List;

public class ColorPalette {
    /**
     * Null until getColorResIds runs. Each call points it at a fresh list, so lists handed out
     * earlier are not changed by later calls.
     */
    public List<Integer> colorResIds;
    /**
     * Like colorResIds, this is null until getAlphaHexValues runs and is replaced on every call.
     */
    public List<String> alphaHexValues;

    /**
     * Returns a raw List of Integer resource ids, not resolved colors, so a caller needs a Context
     * to turn an id into a color. The order is fixed: index 0 is palette_color_03, index 9 is
     * palette_color_02, and palette_color_05 is not included. Because of this, the order does not
     * match the colorList built in FarmGroupPicker.showAddGroupDialog index for index.
     */
    public List getColorResIds() {
        colorResIds = new ArrayList<>();
        colorResIds.add(R.color.palette_color_03);
        colorResIds.add(R.color.palette_color_11);
        colorResIds.add(R.color.palette_color_01);
        colorResIds.add(R.color.palette_color_04);
        colorResIds.add(R.color.palette_color_06);
        colorResIds.add(R.color.palette_color_07);
        colorResIds.add(R.color.palette_color_08);
        colorResIds.add(R.color.palette_color_09);
        colorResIds.add(R.color.palette_color_10);
        colorResIds.add(R.color.palette_color_02);
        return colorResIds;
    }

    /**
     * Returns 101 uppercase two-character hex strings in ascending order, from "00" at index 0 to
     * "FF" at index 100. Neighbouring entries differ by 2 or 3, for example "00", "03", "05". The
     * entries are strings, not numbers, so callers must parse them if they need the numeric value.
     */
    public List getAlphaHexValues() {
        alphaHexValues = new ArrayList<>();
        alphaHexValues.add("00");
        alphaHexValues.add("03");
        alphaHexValues.add("05");
        alphaHexValues.add("07");
        alphaHexValues.add("0A");
        alphaHexValues.add("0D");
        alphaHexValues.add("0F");
        alphaHexValues.add("12");
        alphaHexValues.add("14");
        alphaHexValues.add("17");
        alphaHexValues.add("1A");
        alphaHexValues.add("1C");
        alphaHexValues.add("1E");
        alphaHexValues.add("21");
        alphaHexValues.add("24");
        alphaHexValues.add("26");
        alphaHexValues.add("29");
        alphaHexValues.add("2B");
        alphaHexValues.add("2E");
        alphaHexValues.add("30");
        alphaHexValues.add("33");
        alphaHexValues.add("36");
        alphaHexValues.add("38");
        alphaHexValues.add("3B");
        alphaHexValues.add("3D");
        alphaHexValues.add("40");
        alphaHexValues.add("42");
        alphaHexValues.add("45");
        alphaHexValues.add("47");
        alphaHexValues.add("4A");
        alphaHexValues.add("4D");
        alphaHexValues.add("4F");
        alphaHexValues.add("52");
        alphaHexValues.add("54");
        alphaHexValues.add("57");
        alphaHexValues.add("59");
        alphaHexValues.add("5C");
        alphaHexValues.add("5E");
        alphaHexValues.add("61");
        alphaHexValues.add("63");
        alphaHexValues.add("66");
        alphaHexValues.add("69");
        alphaHexValues.add("6B");
        alphaHexValues.add("6E");
        alphaHexValues.add("70");
        alphaHexValues.add("73");
        alphaHexValues.add("75");
        alphaHexValues.add("78");
        alphaHexValues.add("7A");
        alphaHexValues.add("7D");
        alphaHexValues.add("80");
        alphaHexValues.add("82");
        alphaHexValues.add("85");
        alphaHexValues.add("87");
        alphaHexValues.add("8A");
        alphaHexValues.add("8C");
        alphaHexValues.add("8F");
        alphaHexValues.add("91");
        alphaHexValues.add("94");
        alphaHexValues.add("96");
        alphaHexValues.add("99");
        alphaHexValues.add("9C");
        alphaHexValues.add("9E");
        alphaHexValues.add("A1");
        alphaHexValues.add("A3");
        alphaHexValues.add("A6");
        alphaHexValues.add("A8");
        alphaHexValues.add("AB");
        alphaHexValues.add("AD");
        alphaHexValues.add("B0");
        alphaHexValues.add("B3");
        alphaHexValues.add("B5");
        alphaHexValues.add("B8");
        alphaHexValues.add("BA");
        alphaHexValues.add("BD");
        alphaHexValues.add("BF");
        alphaHexValues.add("C2");
        alphaHexValues.add("C4");
        alphaHexValues.add("C7");
        alphaHexValues.add("C9");
        alphaHexValues.add("CC");
        alphaHexValues.add("CF");
        alphaHexValues.add("D1");
        alphaHexValues.add("D4");
        alphaHexValues.add("D6");
        alphaHexValues.add("D9");
        alphaHexValues.add("DB");
        alphaHexValues.add("DE");
        alphaHexValues.add("E0");
        alphaHexValues.add("E3");
        alphaHexValues.add("E6");
        alphaHexValues.add("E8");
        alphaHexValues.add("EB");
        alphaHexValues.add("ED");
        alphaHexValues.add("F0");
        alphaHexValues.add("F2");
        alphaHexValues.add("F5");
        alphaHexValues.add("F7");
        alphaHexValues.add("FA");
        alphaHexValues.add("FC");
        alphaHexValues.add("FF");
        return alphaHexValues;
    }
}
