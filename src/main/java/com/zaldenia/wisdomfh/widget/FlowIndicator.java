package com.zaldenia.wisdomfh.widget;

/**
 * Flow indicator interface, which indicates the indicator could show counts and
 * position of the flow
 * 
 * <p>
 * <strong>Dummy implement for {@link CharSequence}, contains five
 * alphabet</strong>
 * 
 * <pre>
 * class DummyIndicator extends View implements FlowIndicator {
 * 	private static final int COUNTS = 5;
 * 
 * 	// position index
 * 	private int mCurrentPos = 0;
 * 
 * 	// text to represent the position
 * 	private CharSequence[] mDummyText = new CharSequence[] { &quot;A&quot;, &quot;B&quot;, &quot;C&quot;, &quot;D&quot;,
 * 			&quot;E&quot; };
 * 
 * 	public DummyIndicator(Context context, AttributeSet attrs, int defStyle) {
 * 		super(context, attrs, defStyle);
 * 	}
 * 
 * 	public DummyIndicator(Context context, AttributeSet attrs) {
 * 		super(context, attrs);
 * 	}
 * 
 * 	public DummyIndicator(Context context) {
 * 		super(context);
 * 	}
 * 
 * 	@Override
 * 	protected void onDraw(Canvas canvas) {
 * 		super.onDraw(canvas);
 * 
 * 		// Draw current position text
 * 		canvas.drawText(mDummyText[mCurrentPos].toString(), 0, 0, null);
 * 	}
 * 
 * 	public void onSwitched(View view, int position) {
 * 		if (position &gt;= 0 &amp;&amp; position &lt; COUNTS) {
 * 			// Keep current position and invalidate
 * 			mCurrentPos = position;
 * 			invalidate();
 * 		}
 * 	}
 * }
 * </pre>
 * 
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is used to bind the ViewFlow with
	 * indicator.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has been changed
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
