/*
 * Draws a fixed count of dots in a row, centred in the view, and fills the one whose index equals
 * the selected page. onMeasure sizes the view to fit the dots and the padding. onDraw lays the
 * dots out from the actual size, so both methods depend on radius and gap, which the constructor
 * scales to the screen density.
 */
package tr.gov.elbedor.namazvakti.view.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the intro wizard, with the dot of the selected page filled in
 * the app's blue.
 */
public class IndicatorView extends View {

    /** The wizard's pages (WizardAdapter.getCount()). */
    private static final int PAGE_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFF009BFD;
    private static final int COLOR_NORMAL = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // With density 2 the radius is 8 px and the gap 16 px.
        radius = 4 * density;
        gap = 8 * density;
    }

    /**
     * Marks the dot of the given page.
     */
    public void setSelected(int page) {
        // A page outside 0 to 4 leaves every dot unfilled. invalidate() redraws with the new
        // choice.
        selected = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five diameters plus four gaps: with radius 8 and gap 16 that is 80 + 64 = 144 px, plus
        // padding. resolveSize lets the parent's spec cap or override it.
        int width = (int) Math.ceil(PAGE_COUNT * 2 * radius + (PAGE_COUNT - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * radius + gap;
        // The row spans 5 * step - gap, and adding radius moves from the row's left edge to the
        // first centre. For a 200 px wide view that gives (200 - 144) / 2 + 8 = 36.
        float startX = (getWidth() - (PAGE_COUNT * step - gap)) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < PAGE_COUNT; i++) {
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
    }
}
