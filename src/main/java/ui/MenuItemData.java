package ui;

import icons.IconFontHelper;

/**
 * One row of HomeActivity's drawer: type 2 is the login header, 1 an icon-less section title,
 * 0 an entry with an icon.
 */
public class MenuItemData {
    public IconFontHelper.Icon icon;
    public String title;
    public int type;
}
