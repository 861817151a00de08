/*
 * Four static strings that stay null until something assigns them.
 */
package res;

/**
 * Texts of the exit dialog (DlgFactory.CreateDlg1). The product keeps them hidden; they are not
 * supplied here, so the dialog shows without them.
 */
public final class DlgStrings {
    public static String s01;
    public static String s02;
    public static String s03;
    public static String s04;
}
