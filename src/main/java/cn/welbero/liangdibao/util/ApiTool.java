/*
 * Tool entry: the icon id is fixed at construction, the name is set later, and the open flag
 * starts false.
 */
package cn.welbero.liangdibao.util;

public class ApiTool {


    public String toolName;
    public boolean isOpen =false;

    public int toolIcon;

    public ApiTool(int toolIcon) {
        this.toolIcon = toolIcon;
    }

}
