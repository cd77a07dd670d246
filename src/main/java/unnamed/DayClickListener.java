package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherDayActivity;

/**
 * mode 0: the push card's retry runs the given action; mode 1: the push card's texts go to the
 * clipboard; mode 2: the day detail switches to the given date.
 */
public final class DayClickListener implements View.OnClickListener {
    public final Object host;
    public final Object argument;
    public final int mode;

    public DayClickListener(WeatherDayActivity activity, String date, int mode) {
        this.host = activity;
        this.argument = date;
        this.mode = mode;
    }

    public DayClickListener(PushDiagnosticView view, MainActivity activity, int mode) {
        this.host = view;
        this.argument = activity;
        this.mode = mode;
    }

    public DayClickListener(PushDiagnosticView view, MenuClickRunnable action, int mode) {
        this.host = view;
        this.argument = action;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 2) {
            WeatherDayActivity activity = (WeatherDayActivity) host;
            activity.selectedDate = (String) argument;
            activity.renderForecast();
        } else if (mode == 1) {
            PushDiagnosticView view = (PushDiagnosticView) host;
            Context context = (Context) argument;
            String text = "Push-Diagnose\n" + view.statusView.getText()
                    + (view.errorView.getText().length() == 0 ? "" : "\n" + view.errorView.getText());
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("Push-Diagnose", text));
            Toast.makeText(context, "Diagnose kopiert", Toast.LENGTH_SHORT).show();
        } else {
            ((Runnable) argument).run();
        }
    }
}
