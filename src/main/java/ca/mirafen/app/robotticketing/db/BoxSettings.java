/*
 * Static fields holding gate, note and preparation display colors and texts, shared across the app
 * without any instance being created.
 */
package ca.mirafen.app.robotticketing.db;

public class BoxSettings {

    public static String language;
    public static String gate1ForeColor;
    public static String gate1BackColor;
    public static String gate2ForeColor;
    public static String gate2BackColor;
    public static String note;
    public static String noteEnglish;
    public static String noteChinese;
    public static String prepareForeColor;
    public static String prepareBackColor;
}
