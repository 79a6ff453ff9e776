/*
 * Holds how a Crouton looks, in package-private fields that Crouton reads directly; only the
 * Builder sets them, and each of its setters returns the builder so that calls can be chained.
 */
package com.obbero.fastorder.view.crouton;

/**
 * Crouton的外观：宽度、文字对齐、背景、显示时长（毫秒）和进出动画
 */
public class Style {
	int width;
	int gravity;
	int backgroundResId;
	int duration;
	int inAnimation;
	int outAnimation;

	public static class Builder {
		private final Style style = new Style();

		public Builder setWidth(int width) {
			style.width = width;
			return this;
		}

		public Builder setGravity(int gravity) {
			style.gravity = gravity;
			return this;
		}

		public Builder setBackgroundDrawable(int backgroundResId) {
			style.backgroundResId = backgroundResId;
			return this;
		}

		public Builder setDuration(int duration) {
			style.duration = duration;
			return this;
		}

		public Builder setInAnimation(int inAnimation) {
			style.inAnimation = inAnimation;
			return this;
		}

		public Builder setOutAnimation(int outAnimation) {
			style.outAnimation = outAnimation;
			return this;
		}

		/**
		 * Hands out the builder's single instance, so setters called after build still change the
		 * style already returned.
		 */
		public Style build() {
			return style;
		}
	}
}
