package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteAnimation;

/*
 * Общие функции
 */
public class StaticValues {
	/*
	 * Размеры экрана для алгоритмов
	 */
	public static final float VIRTUAL_W = 720f;
	public static final float VIRTUAL_H = 1280f;
	
	/*
	 * Соотношение сторон экрана
	 */
	public static float ASPECT_RATIO = VIRTUAL_H  / Gdx.graphics.getHeight();
	
	/*
	 * Буфер кадра
	 */
	public static FrameBuffer fbo;
	
	/*
	 * Функция получения размеров экрана для алгоритмов
	 */
	public static float[] getVirtualSize() {
		float h = VIRTUAL_H;
		// Width follows the real screen's proportions at a fixed height; a 1080x1920 screen gives
		// ratio 1280/1920 = 0.667 and w = 720.
		float aspectRatio = h / Gdx.graphics.getHeight();
		float w = Gdx.graphics.getWidth() * aspectRatio;
		return new float[]{w,h};
	}
	
	/*
	 * Получение того же ClickListener для кнопки
	 * возвращает ClickListener, прикрепленный к актору
	 * null в других случаях
	 */
	public static ClickListener getClickListener(Actor actor) {
		// Only the first listener is looked at; a different listener type in that slot gives null.
		return (actor != null && actor.getListeners()!=null && actor.getListeners().size > 0 && actor.getListeners().first() instanceof ClickListener) ? (ClickListener)actor.getListeners().first() : null;
	}
	
	/*
	 * Освобождение памяти анимаций спрайтов
	 */
	public static <T extends SpriteAnimation> void disposeSprAnim(Array<T> array) {
		// Disposes every element, then empties the array so the same objects are not disposed
		// again through it.
		if (array != null) {
			for (T obj : array) {
				obj.dispose();
			}
			array.clear();
		}
	}
	
	
	/*
	 * Перевод цвета из HSV в RGB
	 */
	public static Color hsvToRgb(float h, float s, float v) {
		// h must be in [0, 1): it picks one of six sectors; h = 0.5 gives hi 3, while h = 1 gives
		// hi 6 and throws.
		int hi = (int) (h * 6);
		float f = h * 6 - hi;
		float p = v * (1 - s);
		float q = v * (1 - f * s);
		float t = v * (1 - (1 - f) * s);
		Color c;
		switch (hi) {
			case 0: c = new Color(v, t, p, 1); break;
			case 1: c = new Color(q, v, p, 1); break;
			case 2: c = new Color(p, v, t, 1); break;
			case 3: c = new Color(p, q, v, 1); break;
			case 4: c = new Color(t, p, v, 1); break;
			case 5: c = new Color(v, p, q, 1); break;
			default:
				throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + h + ", " + s + ", " + v);
		}
		return c;
	}
}
