package app.kids.songs.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.SeekBar;

import com.ss.kidssongs.R;
import com.ss.kidssongs.main.Detail;

/**
 * Sleep timer: a seek bar in minutes and a confirm button, whose listener Detail sets.
 */
public class AlarmDialog extends Dialog {
    public SeekBar timeSeekBar;
    public Button confirmButton;

    public AlarmDialog(Detail detail) {
        super(detail);
        setContentView(R.layout.dialog_alarm);
        timeSeekBar = findViewById(R.id.sbTime);
        confirmButton = findViewById(R.id.btnConfirm);
    }
}
