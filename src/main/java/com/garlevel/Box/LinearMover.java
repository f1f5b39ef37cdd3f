package com.garlevel.Box;

/**
 * Walks a straight line one unit at a time, keeping the offsets with 14 fractional bits.
 */
public final class LinearMover{
	private int startX,startY,endX,endY,fixedX,fixedY,stepX,stepY,totalSteps,stepCount;

	public final void setRoute(int x1,int y1,int x2,int y2){
		startX = x1;
		startY = y1;
		endX = x2;
		endY = y2;
		stepCount = 0;
		fixedX = 0;
		fixedY = 0;

		int dx = Math.abs(startX-endX);
		int dy = Math.abs(startY-endY);

		totalSteps = Math.max( dx,dy);
		// A zero-length route is finished at once; stepX and stepY keep their old values.
		if(totalSteps ==0){
			stepCount = totalSteps+1;
			return;
		}
		// The longer axis moves 1 per step. For dx 10, dy 4: stepY 6553; positions round to the
		// nearest unit, so y is +2 after 5 steps and +4 at the end.
		stepX = (dx<<14)/totalSteps;
		stepY = (dy<<14)/totalSteps;
		if(endX<startX){
			stepX = -stepX;
		}
		if(endY<startY){
			stepY = -stepY;
		}
	}

	public final int getCurrentX(){
		return startX + ((fixedX + 8192)>>14);
	}

	public final int getCurrentY(){
		return startY + ((fixedY + 8192)>>14);
	}

	public final void advance(int steps){
		fixedX += stepX*steps;
		fixedY += stepY*steps;
		stepCount+=steps;
	}

	public final boolean isFinished(){
		if(stepCount<totalSteps){
			return false;
		}
		return true;
	}
}
