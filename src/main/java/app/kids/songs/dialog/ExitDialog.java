/*
 * Confirms leaving the app. Both buttons close the dialog, and only the yes button then finishes
 * Main, which ends that screen.
 */
package app.kids.songs.dialog;

import android.app.Dialog;
import android.view.View;

import com.ss.kidssongs.R;
import com.ss.kidssongs.main.Main;

/**
 * Asks whether to leave the app: yes finishes Main, no closes the dialog.
 */
public class ExitDialog extends Dialog {
    public ExitDialog(final Main main) {
        super(main);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                main.finish();
            }
        });
        // The no button only closes the dialog and leaves Main running.
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
