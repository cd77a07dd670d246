/*
 * Shows one forecast day for a place given by the launching intent: hour-by-hour chart per metric,
 * daily summary and day picker. onCreate builds the whole layout in code and starts loadForecast.
 * That call renders any cached forecast at once and starts a background DetailLoadTask with a
 * fresh request number. renderForecast redraws status, day buttons, summary, metric buttons and
 * chart from cachedForecast, selectedDate, metric and selectedHour, which survive recreation
 * through the saved-instance bundle. onResume reloads when the held data is older than the cache's
 * freshness limit.
 */
package de.dratavio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.CachedForecast;
import unnamed.ChartSelectListener;
import unnamed.DateUtils;
import unnamed.DayClickListener;
import unnamed.DetailLoadTask;
import unnamed.EdgeToEdge;
import unnamed.ForecastCache;
import unnamed.ForecastFormatter;
import unnamed.MetricClickListener;
import unnamed.WeatherChartView;

public class WeatherDayActivity extends Activity {
	public static final int DEFAULT_METRIC = 0;
	public double latitude;
	public double longitude;
	public String placeName;
	public String selectedDate;
	/**
	 * Metric index 0 to 3, used for METRIC_LABELS, METRIC_UNITS and the chart's valueType. The
	 * hint text pairs 0 with temperature and 3 with wind.
	 */
	public int metric;
	/**
	 * Hour index passed to chartView.selectIndex on each render. It is restored as saved, without
	 * clamping.
	 */
	public int selectedHour;
	/**
	 * Each loadForecast hands a new value to its task, and onDestroy advances it, so a number
	 * issued earlier no longer equals the current counter.
	 */
	public int requestCounter;
	/**
	 * Set by loadForecast; while true, further load requests are ignored.
	 */
	public boolean loading;
	public CachedForecast cachedForecast;
	public LinearLayout contentLayout;
	public LinearLayout dayRow;
	public TextView statusView;
	public TextView summaryView;
	public TextView metricHintView;
	public TextView liveStatusView;
	public WeatherChartView chartView;
	/**
	 * Holds the four metric buttons in index order, so a button's position equals its metric value
	 * when renderForecast restyles them.
	 */
	public final ArrayList metricButtons = new ArrayList();

	/**
	 * The extra keys here must match those read in onCreate: "place", "lat", "lon", "date".
	 */
	public static Intent createIntent(Context context, String placeName, double latitude, double longitude, String date) {
		return new Intent(context, WeatherDayActivity.class).putExtra("place", placeName).putExtra("lat", latitude).putExtra("lon", longitude).putExtra("date", date);
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		latitude = getIntent().getDoubleExtra("lat", 52.5215);
		longitude = getIntent().getDoubleExtra("lon", 7.3184);
		// Invalid coordinates finish the activity before any view exists, leaving contentLayout
		// null, which onResume checks.
		if (Double.isInfinite(latitude) || Double.isNaN(latitude) || Double.isInfinite(longitude) || Double.isNaN(longitude) || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) { finish(); return; }
		placeName = getIntent().getStringExtra("place"); if (placeName == null) placeName = "Wetterort";
		selectedDate = getIntent().getStringExtra("date"); if (selectedDate == null) selectedDate = ForecastFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		// Saved state overrides the intent date. metric is clamped into 0..3, so a stored 7
		// becomes 3.
		if (savedInstanceState != null) { selectedDate = savedInstanceState.getString("date", selectedDate); metric = Math.max(0, Math.min(3, savedInstanceState.getInt("metric"))); selectedHour = savedInstanceState.getInt("selected"); }
		ScrollView scroll = new ScrollView(this); scroll.setBackgroundColor(Color.rgb(237, 245, 249));
		// contentLayout must exist before the first addLabel call, because addLabel appends to it.
		contentLayout = new LinearLayout(this); contentLayout.setOrientation(LinearLayout.VERTICAL); contentLayout.setPadding(dp(18), dp(30), dp(18), dp(24)); scroll.addView(contentLayout);
		addLabel(12, "DEIN WETTER IM DETAIL", false); addLabel(27, placeName, true); statusView = addLabel(13, "Wetterdaten werden geladen …", false);
		HorizontalScrollView dayScroll = new HorizontalScrollView(this); dayRow = new LinearLayout(this); dayScroll.addView(dayRow); contentLayout.addView(dayScroll);
		summaryView = addLabel(16, "", true); summaryView.setPadding(dp(14), dp(14), dp(14), dp(14)); summaryView.setBackground(cardBackground(false));
		addLabel(12, "Messgrößen wählen · seitlich wischen", false);
		HorizontalScrollView metricScroll = new HorizontalScrollView(this); LinearLayout metricRow = new LinearLayout(this); metricScroll.addView(metricRow); contentLayout.addView(metricScroll);
		// Each button's index is passed to its listener and matches its position in metricButtons.
		for (int index = 0; index < 4; index++) { Button button = new Button(this); button.setText(ForecastFormatter.METRIC_LABELS[index]); styleButton(button, false); button.setOnClickListener(new MetricClickListener(this, index, 0)); metricRow.addView(button); metricButtons.add(button); }
		metricHintView = addLabel(13, "", false);
		chartView = new WeatherChartView(this); chartView.setBackground(cardBackground(false)); chartView.setClipToOutline(true); contentLayout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(280)));
		// A polite live region makes screen readers announce changes to the selected-hour text
		// without interrupting.
		liveStatusView = addLabel(17, "", true); liveStatusView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
		// The previous and next buttons pass -1 and +1 to the same listener class with a different
		// last argument. Weight 1 with width 0 splits the row evenly.
		LinearLayout controls = new LinearLayout(this); for (int delta : new int[] {-1, 1}) { Button button = new Button(this); button.setText(delta < 0 ? "← Vorherige Stunde" : "Nächste Stunde →"); styleButton(button, false); button.setOnClickListener(new MetricClickListener(this, delta, 1)); controls.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)); }
		contentLayout.addView(controls);
		addLabel(13, "Kurve antippen oder stundenweise wechseln. Fehlende Werte bleiben als Lücken sichtbar. Tageskurven enthalten auch bereits vergangene Stunden aus der Modellvorhersage; sie sind keine Stationsmessungen.", false);
		Button refresh = new Button(this); refresh.setText("Wetterdaten aktualisieren"); styleButton(refresh, true); refresh.setOnClickListener(new ActionClickListener(this, 0)); contentLayout.addView(refresh);
		Button back = new Button(this); back.setText("Zurück"); styleButton(back, false); back.setOnClickListener(new ActionClickListener(this, 1)); contentLayout.addView(back);
		// The content view is set before loadForecast because a cache hit renders synchronously
		// into these views.
		setContentView(scroll); EdgeToEdge.apply(this, scroll, true); loadForecast(false);
	}

	/**
	 * Saves exactly the three fields onCreate restores.
	 */
	@Override public final void onSaveInstanceState(Bundle outState) { outState.putString("date", selectedDate); outState.putInt("metric", metric); outState.putInt("selected", selectedHour); super.onSaveInstanceState(outState); }
	/**
	 * Data older than five minutes (ForecastCache.FRESH_MILLIS) is refetched on return.
	 * contentLayout is null if onCreate ended early.
	 */
	@Override public final void onResume() { super.onResume(); if (contentLayout != null && !loading && cachedForecast != null && System.currentTimeMillis() - cachedForecast.fetchedAt > ForecastCache.FRESH_MILLIS) loadForecast(false); }
	/**
	 * Moves the counter past any request number handed out, so a load still running sees a
	 * mismatched number.
	 */
	@Override public final void onDestroy() { requestCounter++; super.onDestroy(); }
	/**
	 * With force, the flag is handed to DetailLoadTask; the cache lookup here ignores it. A cache
	 * hit is shown immediately, and the background thread starts either way.
	 */
	public final void loadForecast(boolean force) {
		if (loading) return;
		loading = true;
		final int request = ++requestCounter;
		statusView.setText("Wetterdaten werden geladen …");
		CachedForecast cached = ForecastCache.getCachedForecast(this, latitude, longitude, System.currentTimeMillis());
		if (cached != null) { cachedForecast = cached; renderForecast(); }
		new Thread(new DetailLoadTask(this, force, request), "evw-day-detail").start();
	}

	public final void renderForecast() {
		if (cachedForecast == null) return;
		long stamp = DateUtils.parseTime(cachedForecast.data.optJSONObject("current").optString("time"));
		// A saved forecast gets the "Gespeicherte" prefix first. Otherwise a stamp more than 45
		// minutes from now gets "Veralteter", for example one 50 minutes old.
		statusView.setText((cachedForecast.saved ? "Gespeicherte Vorhersage · " : !DateUtils.isWithinMillis(stamp, System.currentTimeMillis(), 45 * 60000) ? "Veralteter Datenstand · " : "") + "Open-Meteo · Stand " + ForecastFormatter.formatDate(stamp, "dd.MM. HH:mm"));
		dayRow.removeAllViews();
		JSONObject daily = cachedForecast.data.optJSONObject("daily");
		JSONArray dates = daily == null ? null : daily.optJSONArray("time");
		int dayIndex = -1;
		// One button per daily date; the selected one gets a check mark and the selected style. If
		// selectedDate is absent from the list, dayIndex stays -1.
		if (dates != null) for (int i = 0; i < dates.length(); i++) { String date = dates.optString(i); if (date.equals(selectedDate)) dayIndex = i; Button button = new Button(this); button.setText((date.equals(selectedDate) ? "✓ " : "") + ForecastFormatter.formatDate(DateUtils.parseTime(date + "T12:00"), "EEE, dd.MM.")); styleButton(button, date.equals(selectedDate)); button.setOnClickListener(new DayClickListener(this, date, 2)); dayRow.addView(button); }
		// Each missing daily array yields NaN for that value, and a sunrise or sunset that parses
		// to 0 shows "–" instead of a time.
		summaryView.setText(dayIndex < 0 ? "Für diesen Tag fehlen Tageswerte." : ForecastFormatter.formatDate(DateUtils.parseTime(selectedDate + "T12:00"), "EEEE, dd.MM.") + "\nHöchstwert " + DateUtils.formatDecimal(daily.optJSONArray("temperature_2m_max") == null ? Double.NaN : daily.optJSONArray("temperature_2m_max").optDouble(dayIndex, Double.NaN), 1) + " °C · Tiefstwert " + DateUtils.formatDecimal(daily.optJSONArray("temperature_2m_min") == null ? Double.NaN : daily.optJSONArray("temperature_2m_min").optDouble(dayIndex, Double.NaN), 1) + " °C\nNiederschlag " + DateUtils.formatDecimal(daily.optJSONArray("precipitation_sum") == null ? Double.NaN : daily.optJSONArray("precipitation_sum").optDouble(dayIndex, Double.NaN), 1) + " mm\nSonne ↑ " + (daily.optJSONArray("sunrise") == null || DateUtils.parseTime(daily.optJSONArray("sunrise").optString(dayIndex)) == 0 ? "–" : ForecastFormatter.formatDate(DateUtils.parseTime(daily.optJSONArray("sunrise").optString(dayIndex)), "HH:mm")) + "  ↓ " + (daily.optJSONArray("sunset") == null || DateUtils.parseTime(daily.optJSONArray("sunset").optString(dayIndex)) == 0 ? "–" : ForecastFormatter.formatDate(DateUtils.parseTime(daily.optJSONArray("sunset").optString(dayIndex)), "HH:mm")));
		metricHintView.setText(metric == 0 ? "Blau: Temperatur · Orange: gefühlt" : metric == 3 ? "Blau: Wind · Orange: Böen" : ForecastFormatter.METRIC_LABELS[metric] + " · " + ForecastFormatter.METRIC_UNITS[metric]);
		// Restyles every metric button so only the one at index metric looks selected.
		for (int i = 0; i < metricButtons.size(); i++) styleButton((Button) metricButtons.get(i), i == metric);
		ForecastFormatter formatter = new ForecastFormatter(cachedForecast.data, selectedDate);
		ChartSelectListener listener = new ChartSelectListener(7, this, formatter);
		// Data and metric are assigned before selectIndex so the selection is resolved against the
		// new day's formatter.
		chartView.data = formatter; chartView.valueType = metric; chartView.callback = listener; chartView.selectIndex(selectedHour);
	}

	/**
	 * Views appear in the order addLabel is called, so call order in onCreate defines the screen
	 * layout.
	 */
	public final TextView addLabel(int size, String text, boolean bold) { TextView view = new TextView(this); view.setText(text); view.setTextSize(size); view.setTextColor(Color.rgb(17, 48, 67)); if (bold) view.setTypeface(Typeface.DEFAULT_BOLD); view.setPadding(0, dp(6), 0, dp(8)); contentLayout.addView(view); return view; }
	/**
	 * Layout params are created only when a button has none. Restyling existing buttons in
	 * renderForecast keeps their margins and the weighted params of the hour controls.
	 */
	public final void styleButton(Button button, boolean selected) { button.setAllCaps(false); button.setTextSize(14); button.setMinHeight(dp(48)); button.setPadding(dp(12), dp(10), dp(12), dp(10)); button.setTextColor(selected ? Color.WHITE : Color.rgb(17, 48, 67)); button.setBackground(cardBackground(selected)); if (button.getLayoutParams() == null) { LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); params.setMargins(0, dp(8), dp(6), dp(8)); button.setLayoutParams(params); } }
	public final GradientDrawable cardBackground(boolean selected) { GradientDrawable drawable = new GradientDrawable(); drawable.setColor(selected ? Color.rgb(13, 110, 151) : Color.WHITE); drawable.setCornerRadius(dp(12)); drawable.setStroke(dp(1), Color.rgb(210, 228, 238)); return drawable; }
	/**
	 * Converts dp to pixels with rounding: 18 dp at density 2.75 is 49.5 and becomes 50 px.
	 */
	public final int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
}
