package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;

/*
 * Работа с текстурами
 */
public class TextureUtils {
	
	
	/*
	 * создание фона
	 * @param tileImage текстура для фона
	 * @param width ширина выходной текстуры
	 * @param height высота выходной текстуры
	 */
	public static TextureRegion getBackground(TextureRegion tileImage, float width, float height) {
		// A new SpriteBatch is created on every call and disposed once the drawing is done.
		Batch batch = new SpriteBatch();		
		/*
		 * Указание камеры
		 * смещаем камеру на центр изображения
		 */
		OrthographicCamera camera = new OrthographicCamera(width, height);
		// Centring the camera maps world coordinates 0..width and 0..height onto the buffer's
		// pixels.
		camera.position.x = width / 2;
		camera.position.y = height / 2;
		/*
		 * Создание FrameBuffer
		 * начало записи в buffer
		 * очистка буфера
		 * включение и фильтрация записи
		 */
		StaticValues.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)width, (int)height, false);
		// Each call replaces StaticValues.fbo; the returned region uses that buffer's texture, so
		// it lasts only while the buffer is not disposed.
		StaticValues.fbo.begin();
		// A transparent clear lets pixels without tiles show through.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
	
		/*
		 * Расчет количества повторения текстуры
		 * отрисовка текстуры
		 */
		int xRepeat, yRepeat;
		// Rounds up so a partial last tile still covers the edge; width 500 with 128 px tiles
		// gives 4 columns, the last one clipped.
		xRepeat = MathUtils.ceil(width/tileImage.getRegionWidth());
		yRepeat = MathUtils.ceil(height/tileImage.getRegionHeight());
		batch.begin();
		for (int i = 0; i < xRepeat; i++) {
			for (int j = 0; j < yRepeat; j++) {
				// Tiles start at the bottom-left corner and go right and up.
				batch.draw(tileImage, tileImage.getRegionWidth()*i, tileImage.getRegionHeight()*j);
			}
		}
		batch.end();
		batch.dispose();
	
		/*
		 * Конец записи в буфер
		 * задание фильтрации для полученной текстуры
		 */
		StaticValues.fbo.end();
		// Linear filtering smooths the result when it is drawn scaled.
		StaticValues.fbo.getColorBufferTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		/*
		 * Получение из полученной текстуры, TextureRegion
		 */
		return new TextureRegion(StaticValues.fbo.getColorBufferTexture());
	}
	
	
	public static TextureRegion getBorder(TextureRegion imgBorder, float width, float height, float thickness) {
		Batch batch = new SpriteBatch();		
		/*
		 * Указание камеры
		 * смещаем камеру на центр изображения
		 */
		OrthographicCamera camera = new OrthographicCamera(width, height);
		camera.position.x = width / 2;
		camera.position.y = height / 2;
		/*
		 * Создание FrameBuffer
		 * начало записи в buffer
		 * очистка буфера
		 * включение и фильтрация записи
		 */
		StaticValues.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)width, (int)height, false);
		StaticValues.fbo.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
	
		/*
		 * Отрисовка четырёх сторон рамки
		 */
		batch.begin();
		// The strips are drawn bottom, left, top, then right; they overlap in the corners.
		batch.draw(imgBorder, 0, 0, width, thickness);
		batch.draw(imgBorder, 0, 0, thickness, height);
		batch.draw(imgBorder, 0, height - thickness, width, thickness);
		batch.draw(imgBorder, width - thickness, 0, thickness, height);
		batch.end();
		batch.dispose();
	
		/*
		 * Конец записи в буфер
		 * задание фильтрации для полученной текстуры
		 */
		StaticValues.fbo.end();
		StaticValues.fbo.getColorBufferTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		/*
		 * Получение из полученной текстуры, TextureRegion
		 */
		return new TextureRegion(StaticValues.fbo.getColorBufferTexture());
	}
	
	/*
	 * позволяет отрисовать массив SpriteActor в буфер, который как TextureRegion вернется в конце функции
	 * @param sprites массив SpriteActor с текстурами, которые будут объеденины 
	 * @param width ширина выходной текстуры
	 * @param height высота выходной текстуры
	 * 
	 */
	public static TextureRegion combineTextures(SpriteActor[] sprites, float width, float height) {
		Batch batch = new SpriteBatch();
		/*
		 * Указание камеры
		 * смещаем камеру на центр изображения
		 */
		OrthographicCamera camera = new OrthographicCamera(width, height);
		camera.position.x = width / 2;
		camera.position.y = height / 2;
		/*
		 * Создание FrameBuffer
		 * начало записи в буффер
		 * очистка буффера
		 * включение и фильтрация записи
		 */
		StaticValues.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)width, (int)height, false);
		StaticValues.fbo.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);		
		/*
		 * Начало отрисовки всех спрайтов, в массиве sprites
		 * Конец записи в буфер
		 * задание фильтрации для полученной текстуры
		 */
		batch.begin();
		for (int i = 0; i < sprites.length; i++) {
			// Each sprite draws at its own position, so only parts within 0..width and 0..height
			// end up in the texture.
			sprites[i].draw(batch, 0);			
		}		
		batch.end();
		// batch.end must come before fbo.end so every batched draw is flushed into the buffer.
		StaticValues.fbo.end();
		batch.dispose();
		StaticValues.fbo.getColorBufferTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		/*
		 * Получение из полученной текстуры, TextureRegion
		 */
		return new TextureRegion(StaticValues.fbo.getColorBufferTexture());
	}
	
	
}
