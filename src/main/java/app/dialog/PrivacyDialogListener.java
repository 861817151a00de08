/*
 * Two abstract methods, one per answer, so implementers must handle both and cannot use a lambda.
 */
package app.dialog;

/**
 * The privacy dialog's answer.
 */
public interface PrivacyDialogListener {
    void onAgree();

    void onRefuse();
}
