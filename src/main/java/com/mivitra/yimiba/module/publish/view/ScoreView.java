/*
 * Draws a two-colour split bar inside a capsule-shaped clip and mirrors the split as percentages
 * in two external text views. setScore turns the counts into a pixel boundary and starts two 700
 * ms scrollers that grow the dislike segment from the left and the like segment from the right
 * toward that boundary. On each frame computeScroll rebuilds both segments from the scrollers'
 * current x and updates the texts. setRatioTx must be called before any animation runs, because
 * computeScroll writes to both text views.
 */
package com.mivitra.yimiba.module.publish.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScoreView extends View {
	
	private final int DISLIKE_COLOR = 0xff87bced;
	private final int LIKE_COLOR = 0xffd888b3;
	
	/**
	 * Captured once, on the first draw; setScore scales by width, so calling it before the view is
	 * drawn yields a zero-width split.
	 */
	private int height;
	private int width;
	
	//左圆
	private Path leftPath;
	//右圆
	private Path rightPath;
	//内容区域
	private Rect rect;
	//内容区域与左右圆合成的裁剪区域
	private Path clipPath;
	
	
	private boolean isFirst = true;
	private boolean isRun = false;
	
	private Paint paint;
	
	
	//坏数据比例
	private int dislikeWidth = -1;
	
	/**
	 * Used only as eased x-value generators; nothing is actually scrolled.
	 */
	private Scroller dislikeScroller, likeScroller;
	
	
	private Path dislikePath, likePath;
	private boolean isReset = false;
	

	/**
	 * 比例文字
	 */
	private TextView dislikeRatioTx, likeRatioTx;
	
	private int dislikeRatio, likeRatio;
	

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		dislikeScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		likeScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		
		dislikePath = new Path();
		likePath = new Path();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Segments are zero-height lines along y=0, so this 100 px stroke gives them their
		// thickness before the clip trims them.
		paint.setStrokeWidth(100);
	}
	
	
	private void initCanvas(Canvas canvas) {
		
		if(isFirst) {
			height = getHeight();
			width = getWidth();
			
			leftPath = new Path();
			int radius = height / 2;
			leftPath.addCircle(radius, radius, radius, Path.Direction.CCW);
			
			rightPath = new Path();
			rightPath.addCircle(width - radius, radius, radius, Path.Direction.CCW);
			
			rect = new Rect(radius, 0, width - radius, height);
			
			// The bar and its two round ends make one clip; newer platforms refuse clips that
			// grow the clip by union.
			clipPath = new Path();
			clipPath.addRect(new RectF(rect), Path.Direction.CW);
			clipPath.op(leftPath, Path.Op.UNION);
			clipPath.op(rightPath, Path.Op.UNION);
			
			isFirst = false;
		}
	}
	

	public void setRatioTx(TextView dislikeRatioTx, TextView likeRatioTx) {
		this.dislikeRatioTx = dislikeRatioTx;
		this.likeRatioTx = likeRatioTx;
	}
	
	public void resetScore() {
		isReset = true;
		// Zero-distance scrolls pin both segments at their ends, so the next frames rebuild them
		// as empty paths, and isReset makes computeScroll blank both texts.
		likeScroller.startScroll(width, 0, 0, 0);
		dislikeScroller.startScroll(0, 0, 0, 0);
		invalidate();
	}
	

	public void setScore(int dislike, int like) {
		
		isReset = false;
		
		float sum = dislike + like;

		// Pixel boundary between the segments; for example dislike 3, like 1 and width 400 give
		// 0.75 * 400 = 300.
		dislikeWidth = (int) (((float)dislike / sum) * width);
		
		// The like segment runs from x=width back to the boundary, 400 to 300 in that example,
		// while the dislike segment runs from 0 to 300.
		likeScroller.startScroll(width, 0, dislikeWidth - width, 0, 700);
		
		dislikeScroller.startScroll(0, 0, dislikeWidth, 0, 700);
		
		invalidate();
		
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		
		//如果在滚动
		if(dislikeScroller.computeScrollOffset()) {
			
			dislikePath = new Path();
			dislikePath.moveTo(0, 0);
			dislikePath.lineTo(dislikeScroller.getCurrX(), 0);
			

			dislikeRatio = (int) (((float)dislikeScroller.getCurrX() / width) * 100);
			dislikeRatioTx.setText(dislikeRatio + "%");
			
			// Advanced only while the dislike scroller runs; both start together with the same
			// duration, so they stay in step.
			likeScroller.computeScrollOffset();
			
			likePath = new Path();
			likePath.moveTo(width, 0);
			likePath.lineTo(likeScroller.getCurrX(), 0);
			
			
			likeRatio = (int) (((float)(width - likeScroller.getCurrX()) / width) * 100);
			likeRatioTx.setText(likeRatio + "%");
			
			invalidate();
			
			isRun = true;
			
			//事件结束，如果比例不为100，纠正
		} else if(isRun) {
			// Truncation can drop a point: dislike 1, like 2 and width 300 end at 33% and 66%, so
			// the like text becomes 67%.
			if(likeRatio + dislikeRatio != 100) {
				likeRatioTx.setText((100 - dislikeRatio) + "%");
			}
		}
		
		//如果重置，清空文字
		if(isReset) {
			likeRatioTx.setText("");
			dislikeRatioTx.setText("");
		} 
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		initCanvas(canvas);
		
		// Stays -1 until the first setScore, so nothing is drawn before a score arrives.
		if(dislikeWidth != -1) {
			
			canvas.clipPath(clipPath);
			
			paint.setColor(DISLIKE_COLOR);
			canvas.drawPath(dislikePath, paint);
			
			paint.setColor(LIKE_COLOR);
			canvas.drawPath(likePath, paint);
		}
		
	}
}
