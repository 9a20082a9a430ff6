package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

/*
 * Загрузчик тайловой карты
 */
public class TileMapLoader {
	/*
	 * tiledMap - загруженная тайловая карта
	 */
	private static TiledMap tiledMap;
	/*
	 * mapWidth, mapHeight - ширина и высота тайлов в карте
	 * tilePixelWidth, tilePixelHeight - ширина и высота (в пикселях) одной тайлы
	 * mapPixelWidth, mapPixelHeight - ширина и высота карты в пикселях
	 */	
	public static int mapPixelWidth = 0, mapPixelHeight = 0;
	public static int tilePixelWidth = 0, tilePixelHeight = 0;
	public static int mapWidth = 0, mapHeight = 0;
	

	/*
	 * Функция отрисовки тайловой карты в текстуру
	 * позволяет отобразить тайловую карту в одной текстуре
	 * @param batch передаем класс spritebatch, с помощью которого будем рисовать
	 */
	public static TextureRegion getFramebufferMap(Batch batch) {
		// Requires loadMap first; the map and its pixel size come from there.
		OrthogonalTiledMapRenderer tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);		
		/*
		 * Указание камеры
		 */
		OrthographicCamera camera = new OrthographicCamera(mapPixelWidth, mapPixelHeight);
		// The camera covers the whole map, so one render pass fills the buffer.
		camera.position.x = mapPixelWidth / 2f;
		camera.position.y = mapPixelHeight / 2f;

		/*
		 * Создание FrameBuffer
		 * начало записи в буфер
		 * очистка буфера
		 * включение и фильтрация записи
		 */
		StaticValues.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, mapPixelWidth, mapPixelHeight, false);
		StaticValues.fbo.begin();
		// Opaque black clear, unlike TextureUtils, so gaps in the map come out black.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		/*
		 * Установка камеры для отрисовщика карты (tiledMapRenderer)
		 * отрисовка
		 */
		tiledMapRenderer.setView(camera);		
		tiledMapRenderer.render();
		batch.end();
		
		/*
		 * Конец записи в буфер
		 * задание фильтрации для полученной текстуры
		 */
		StaticValues.fbo.end();
		// The renderer made its own sprite batch, which is released here.
		tiledMapRenderer.dispose();
		// Nearest filtering keeps tile pixels sharp and stops neighbouring tiles from blending at
		// the seams.
		StaticValues.fbo.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		/*
		 * Получение из полученной текстуры, TextureRegion
		 */
		return new TextureRegion(StaticValues.fbo.getColorBufferTexture());
		
	}	
	
	/*
	 * Получение параметров загруженной карты
	 * @param mapPath путь к файлу с будущей картой
	 */
	public static void loadMap(String mapPath) {
		/*
		 * Освобождение старой загруженной карты
		 */
		dispose();
		/*
		 * Добавление загрузчика TiledMap в ResourceManager
		 * запуск загрузки нашей карты
		 * ожидание завершения загрузки
		 * получение загруженной карты
		 */
		ResourceManager.manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		ResourceManager.manager.load(mapPath, TiledMap.class);
		// Blocks until every queued asset, not only the map, has finished loading.
		ResourceManager.manager.finishLoading();
		tiledMap = ResourceManager.manager.get(mapPath);
		/*
		 * Получение параметров загруженной карты
		 */
		MapProperties prop = tiledMap.getProperties();		
        // Width and height are counted in tiles; 20x15 tiles of 32 px give a 640x480 pixel map.
        mapWidth = prop.get("width", Integer.class);
        mapHeight = prop.get("height", Integer.class);
        tilePixelWidth = prop.get("tilewidth", Integer.class);
        tilePixelHeight = prop.get("tileheight", Integer.class);        
        mapPixelWidth = mapWidth * tilePixelWidth;
        mapPixelHeight = mapHeight * tilePixelHeight;
	}
	/*
	 * Получение ширины карты
	 */
	public static float getWidth() {
		return mapPixelWidth;
    }
	/*
	 * Получение высоты карты
	 */
	public static float getHeight() {
        return mapPixelHeight;
    }	
	/*
	 * Получение самой тайловой карты
	 */
	public static TiledMap getTileMap() {
		return tiledMap;
	}
	/*
	 * Освобождение памяти, занятой картой
	 */
	public static void dispose() {
		// Does nothing when no map has been loaded. The map belongs to the asset manager, so it is
		// unloaded there, and forgotten here so a second call does not release it again; a map the
		// manager has already released has no name there any more.
		if (tiledMap != null) {
			String mapPath = ResourceManager.manager.getAssetFileName(tiledMap);
			if (mapPath != null) ResourceManager.manager.unload(mapPath);
			tiledMap = null;
		}
	}
}
