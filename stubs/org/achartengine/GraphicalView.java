/*
 * Small replacement for the AChartEngine library (org.achartengine), written for this app.
 * Draws a doughnut chart: one ring per category, outermost first, with a hole in the middle.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final MultipleCategorySeries dataset;
	private final DefaultRenderer renderer;
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	GraphicalView(Context context, MultipleCategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		slicePaint.setStyle(Paint.Style.STROKE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getBackgroundColor());
		int rings = dataset.getCategoriesCount();
		int colorCount = renderer.getSeriesRendererCount();
		if (rings == 0 || colorCount == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) * 0.4f * renderer.getScale();
		float hole = radius * 0.35f;
		float ringWidth = (radius - hole) / rings;
		slicePaint.setStrokeWidth(ringWidth);
		labelPaint.setColor(renderer.getLabelsColor());
		labelPaint.setTextSize(renderer.getLabelsTextSize());

		for (int ring = 0; ring < rings; ring++) {
			double[] values = dataset.getValues(ring);
			String[] titles = dataset.getTitles(ring);
			double total = 0;
			for (double value : values) {
				total += value;
			}
			if (total <= 0) {
				continue;
			}
			// The stroke is centred on the ring's middle radius, so it fills the whole ring.
			float mid = radius - ring * ringWidth - ringWidth / 2;
			oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
			float angle = 0;
			for (int i = 0; i < values.length; i++) {
				float sweep = (float) (values[i] / total * 360);
				slicePaint.setColor(renderer.getSeriesRendererAt(i % colorCount).getColor());
				canvas.drawArc(oval, angle, sweep, false, slicePaint);
				angle += sweep;
			}
			// Labels go on top, so a later slice never covers an earlier label.
			angle = 0;
			for (int i = 0; i < values.length && i < titles.length; i++) {
				float sweep = (float) (values[i] / total * 360);
				double middle = Math.toRadians(angle + sweep / 2);
				float x = cx + (float) (mid * Math.cos(middle));
				float y = cy + (float) (mid * Math.sin(middle)) + labelPaint.getTextSize() / 3;
				canvas.drawText(titles[i], x, y, labelPaint);
				angle += sweep;
			}
		}
	}
}
