/*
 * Shows a two-button confirmation dialog. Its message and button labels are string resource ids
 * passed to newInstance and kept in the fragment's arguments, so onCreateDialog can rebuild the
 * dialog when the fragment is recreated. The positive button finishes the host activity, and the
 * negative one only closes the dialog. Once the dialog is shown, the message and both buttons get
 * the HANUMAN.TTF font through FontHelper.
 */
package edu.beltalin.khlakhloukgame.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import edu.beltalin.khlakhloukgame.game.FontHelper;

public class ConfirmDialog extends DialogFragment {

    public ConfirmDialog() {
        // Constructor vide
    }

    // On utilise un constructeur statique
    public static ConfirmDialog newInstance(int desc, int btnPos,
                                            int btnNeg) {
        final ConfirmDialog dialogFragment = new ConfirmDialog();
        final Bundle args = new Bundle();
        // Ajout des textes
        args.putInt("desc", desc);
        args.putInt("btnPos", btnPos);
        args.putInt("btnNeg", btnNeg);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    private void styleButton(AlertDialog dialog, int id) {
        Button button = (Button) dialog.findViewById(id);
        FontHelper.applyFont(
                button,
                getActivity().getAssets(), "HANUMAN.TTF", Typeface.NORMAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On récupère les arguments un à un
        final int desc = getArguments().getInt("desc");
        final int btnPos = getArguments().getInt("btnPos");
        final int btnNeg = getArguments().getInt("btnNeg");
        // Le constructeur AlertDialog.Builder pour créer un dialog avec 2 Button
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(desc);

        builder.setNegativeButton(getString(btnNeg),
                // ecoouter de clic sur le button non
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {

                    }
                }).setPositiveButton(getString(btnPos),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        AlertDialog dialog = builder.create();
        // The dialog is shown before styling because an AlertDialog only creates its message and
        // button views at that point; findViewById would return null before it.
        dialog.show();
        FontHelper.applyFont(
                (TextView) dialog.findViewById(android.R.id.message),
                getActivity().getAssets(), "HANUMAN.TTF");
        // button1 is the positive button and button2 the negative one.
        styleButton(dialog, android.R.id.button1);
        styleButton(dialog, android.R.id.button2);

        return dialog;
    }
}
