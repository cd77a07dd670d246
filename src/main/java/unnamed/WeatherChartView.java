/*
 * Draws an hourly weather chart from a ForecastFormatter and lets the user pick an hour with the
 * arrow keys or by tapping. selectIndex clamps the choice, updates the German accessibility text
 * and redraws. When a callback is set, it also pushes the hour and its description into the owning
 * activity. onDraw scales the y axis by valueType and draws the grid, the labels, a max line and a
 * min line broken at gaps, dots at the selected hour and a vertical marker. data, valueType and
 * selectedIndex are read by both the drawing and the input paths.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import de.dratavio.app.WeatherDayActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class WeatherChartView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ChartSelectListener callback;
    public ForecastFormatter data;
    public int selectedIndex;
    public int valueType;

    public WeatherChartView(WeatherDayActivity context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Converts dp to pixels; for example, 50 dp at density 2.0 gives 100 px.
     */
    public final float toPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void selectIndex(int index) {
        // Clamps to 0..hours-1: with 24 hours, -1 becomes 0 and 30 becomes 23. With no data the
        // result is 0. An empty list also gives 0, because size-1 is -1 and the outer max raises
        // it.
        selectedIndex = data == null ? 0 : Math.max(0, Math.min(((ArrayList) data.hours).size() - 1, index));
        // The description tells screen reader users what is selected and that the keys move by one
        // hour.
        setContentDescription(data == null ? "Wetterkurve" : data.describe(selectedIndex, valueType).concat(". Mit den Tasten vorherige oder nächste Stunde auswählen."));
        invalidate();
        if (callback != null) {
            // The callback carries its activity and forecast; the chosen hour is stored in the
            // activity as well.
            WeatherDayActivity activity = (WeatherDayActivity) callback.activity;
            ForecastFormatter forecast = (ForecastFormatter) callback.forecast;
            activity.selectedHour = selectedIndex;
            // The detail text uses the activity's own metric, which may differ from this
            // view's valueType.
            activity.liveStatusView.setText(forecast.describe(selectedIndex, activity.metric));
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        // Text size uses scaledDensity, so labels follow the user's font size setting.
        final float sp = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(11f * sp);
        paint.setColor(Color.rgb(64, 89, 105));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        // With no data or no hours, only a placeholder message is drawn and the rest of the method
        // is skipped.
        if (data == null || ((ArrayList) data.hours).size() == 0) {
            canvas.drawText("Keine Stundenwerte verfügbar", toPx(12), toPx(45), paint);
            return;
        }

        // The paddings leave room for the value labels on the left and the time labels below.
        // onTouchEvent assumes the same 50 dp left padding and 68 dp of total horizontal padding.
        final float leftPadding = toPx(50);
        final float rightPadding = toPx(18);
        final float topPadding = toPx(28);
        final float bottomPadding = toPx(36);
        final float chartLeft = leftPadding;
        final float chartRight = getWidth() - rightPadding;
        final float chartTop = topPadding;
        final float chartBottom = getHeight() - bottomPadding;

        // type 0 scales to the data range only, type 1 always spans 0..100
        double min = valueType == 0 ? Double.POSITIVE_INFINITY : 0.0;
        double max = valueType == 1 ? 100.0 : Double.NEGATIVE_INFINITY;
        // Both the min and the max series count toward the range; infinite and NaN values are
        // skipped.
        for (int index = 0; index < ((ArrayList) data.hours).size(); ++index) {
            for (boolean isMax : new boolean[] {false, true}) {
                double value = data.valueAt(index, valueType, isMax);
                if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        // If no usable value was found, the range falls back to 0..1 so the scale stays finite.
        if (Double.isInfinite(min) || Double.isNaN(min)) min = 0.0;
        if (Double.isInfinite(max) || Double.isNaN(max)) max = 1.0;
        // A span under 1 is widened to 1 so the later division by max-min never divides by zero.
        // For example, all values 12 give 12..13, and type 0 then pads this to 11..14.
        if (max - min < 1.0) max = min + 1.0;
        if (valueType == 0) {
            min = Math.floor(min - 1.0);
            max = Math.ceil(max + 1.0);
        }
        else if (valueType != 1) {
            // Other types get 15% headroom above the largest value, with min starting at 0; for
            // example, a max of 20 becomes 23.
            max = max * 1.15;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(ForecastFormatter.valueLabels[valueType], chartLeft, toPx(16), paint);
        // Five grid lines split the plot into quarters from the bottom up. Each is labelled with
        // the value at its height in German number format, with one decimal only for type 2.
        for (int gridIndex = 0; gridIndex <= 4; ++gridIndex) {
            final float y = chartBottom - ((chartBottom - chartTop) * gridIndex / 4f);
            paint.setColor(Color.rgb(224, 234, 240));
            paint.setStrokeWidth(toPx(1));
            canvas.drawLine(chartLeft, y, chartRight, y, paint);
            paint.setColor(Color.rgb(64, 89, 105));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format(Locale.GERMANY, valueType == 2 ? "%.1f" : "%.0f", min + ((max - min) * gridIndex / 4.0)), chartLeft - toPx(7), y + toPx(4), paint);
        }

        for (int labelIndex = 0; labelIndex <= 4; ++labelIndex) {
            // Five time labels go at evenly spread hours; with 24 hours they fall at 0, 6, 12, 17
            // and 23.
            final int hour = Math.round((((ArrayList) data.hours).size() - 1) * labelIndex / 4f);
            // Math.max(1, ...) keeps a one-hour list from dividing by zero; its single point sits
            // at chartLeft.
            final float x = chartLeft + ((chartRight - chartLeft) * hour / Math.max(1, ((ArrayList) data.hours).size() - 1));
            // The end labels are aligned inward so their text stays within the chart width.
            paint.setTextAlign(labelIndex == 0 ? Paint.Align.LEFT : (labelIndex == 4 ? Paint.Align.RIGHT : Paint.Align.CENTER));
            canvas.drawText(ForecastFormatter.formatTime(data.timeAt(hour), "HH:mm"), x, chartBottom + toPx(22), paint);
        }

        // The max series is drawn first in orange. The min series follows in a thicker blue line,
        // so it lies on top.
        for (boolean isMax : new boolean[] {true, false}) {
            paint.setColor(isMax ? Color.rgb(214, 113, 34) : Color.rgb(9, 119, 161));
            paint.setStrokeWidth(toPx(isMax ? 2f : 3f));
            paint.setStyle(Paint.Style.STROKE);
            final Path path = new Path();
            boolean open = false;
            long last = 0L;
            for (int index = 0; index < ((ArrayList) data.hours).size(); ++index) {
                final double value = data.valueAt(index, valueType, isMax);
                // A missing value breaks the line, so the next valid point starts a new segment.
                if (Double.isInfinite(value) || Double.isNaN(value)) {
                    open = false;
                    continue;
                }
                final float x = chartLeft + ((chartRight - chartLeft) * index / Math.max(1, ((ArrayList) data.hours).size() - 1));
                // Maps min to chartBottom and max to chartTop; a value halfway between them lands
                // halfway up the plot.
                final float y = chartBottom - ((chartBottom - chartTop) * (float) ((value - min) / (max - min)));
                // start a new segment after a gap of more than 90 minutes
                if (!open || data.timeAt(index) - last > 90L * 60_000L) path.moveTo(x, y);
                else path.lineTo(x, y);
                open = true;
                // last holds the time of the previous drawn point for the gap check.
                last = data.timeAt(index);
            }
            canvas.drawPath(path, paint);

            // The selected hour gets a filled dot on each series that has a value there. The FILL
            // style lasts only until the next series sets STROKE again.
            final double selectedValue = data.valueAt(selectedIndex, valueType, isMax);
            if (!Double.isInfinite(selectedValue) && !Double.isNaN(selectedValue)) {
                final float x = chartLeft + ((chartRight - chartLeft) * selectedIndex / Math.max(1, ((ArrayList) data.hours).size() - 1));
                final float y = chartBottom - ((chartBottom - chartTop) * (float) ((selectedValue - min) / (max - min)));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, toPx(4), paint);
            }
        }

        // The vertical marker at the selected hour spans the plot height. It is drawn last, so it
        // lies above both lines.
        final float x = chartLeft + ((chartRight - chartLeft) * selectedIndex / Math.max(1, ((ArrayList) data.hours).size() - 1));
        paint.setColor(Color.rgb(90, 114, 129));
        paint.setStrokeWidth(toPx(1));
        canvas.drawLine(x, chartTop, x, chartBottom, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The left and right arrows move by one hour and consume the key; selectIndex clamps at
        // the ends, so repeated presses stop there.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) selectIndex(selectedIndex - 1);
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) selectIndex(selectedIndex + 1);
        else return super.onKeyDown(keyCode, event);
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored when there are no hours. ACTION_DOWN returns true so the view
        // receives the matching ACTION_UP.
        if (data == null || ((ArrayList) data.hours).size() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final float left = toPx(50);
            // Maps the tap's x back to an hour using the same 50 dp left padding and 68 dp total
            // padding as onDraw. With 24 hours, a tap at the plot's right edge gives 23, and taps
            // beyond either edge are clamped by selectIndex.
            selectIndex(Math.round((event.getX() - left) / Math.max(1f, getWidth() - toPx(68)) * (((ArrayList) data.hours).size() - 1)));
            // The superclass performClick lets click listeners and accessibility services see the
            // tap.
            super.performClick();
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        // Returning true reports the click as handled even when no click listener is set.
        super.performClick();
        return true;
    }
}
