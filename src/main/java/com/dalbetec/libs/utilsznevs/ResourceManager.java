package com.dalbetec.libs.utilsznevs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * nameArr, pathArr and clasArr are parallel arrays: index i in each describes one resource, so all
 * three must keep the same length and order.
 */
public class ResourceManager {
	/*
	 * Массив с названиями ресурсов
	 */
	private static final String[] nameArr = {"TextureAtlas", "BackgroundAtlas", "Bubble1", "Bubble2", "Bubble3", "Bubble4", "Bubble5", "Background", "Click",
		"Laser", "Slow", "Fast", "Backclick", "Explosion", "ChangeColor", "BonusScore", "Danger", "BigBoom", "GameOver", "LevelUp", "Error"};
	/*
	 * Массив с путями к ресурсам
	 */
	private static final String[] pathArr = {"texture.txt", "background.txt", "Sounds/bubble_1.mp3", "Sounds/bubble_2.mp3", "Sounds/bubble_3.mp3", "Sounds/bubble_4.mp3", "Sounds/bubble_5.mp3",
		"Sounds/background.mp3", "Sounds/click.mp3", "Sounds/laser.mp3", "Sounds/slow.mp3", "Sounds/fast.mp3", "Sounds/backclick.mp3", "Sounds/explosion.mp3", "Sounds/changecolor.mp3",
		"Sounds/bonusscore.mp3", "Sounds/danger.mp3", "Sounds/bigboom.mp3", "Sounds/gameover.mp3", "Sounds/levelup.mp3", "Sounds/error.mp3"
	};
	/*
	 * Массив с типами ресурсов
	 */
	private static final Class<?>[] clasArr = {TextureAtlas.class, TextureAtlas.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Music.class, Sound.class,
		Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class, Sound.class
	};
	

	public static BitmapFont font;
	public static AssetManager manager;
	
	private static ObjectMap<String, String> resourcesPath;

	public ResourceManager(){
		
	}
	/*
	 * Инициализация  менеджера ресугсов
	 * загружаем шрифты
	 * создаем ассоциацию resourcesPath
	 * создаем AssetManager и назначаем его для текстур
	 */
	public static void initManger() {
		// Fonts load straight from files, not through AssetManager, so they are ready before any
		// queued asset.
		loadFonts();
		resourcesPath = new ObjectMap<>();
		manager = new AssetManager();
		// Textures created after this are tracked by this manager when the GL context is restored.
		Texture.setAssetManager(manager);		
	}
	
	/*
	 * Загрузка шрифтов
	 * запускает внутреннюю функцию загрузки для шрифта "font"
	 */
	private static void loadFonts() {
		font = loadFont("font");
	}
	
	/*
	 * Загрузка шрифтов
	 * изменяем сглаживание
	 */
	public static BitmapFont loadFont(String name) {
		// Expects name.png and name.fnt side by side among the internal files.
		TextureRegion fontTex = new TextureRegion(new Texture(Gdx.files.internal(name + ".png")));
		fontTex.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return new BitmapFont(Gdx.files.internal(name + ".fnt"), fontTex, false);
	}
	
	/*
	 * Получение массива TextureRegion из TextureAtlas
	 * @param atlas текстурный атлас, из которого будет идти поиск
	 * @param name название файла, скрип получит все файлы начинающиеся с данной строки
	 * @param numElements количество файлов
	 */
	public static TextureRegion[] getRegionFromAtlas(TextureAtlas atlas, String name, int numElements) {
		// Regions are looked up as name0 to name(numElements - 1); a name the atlas does not have
		// leaves its slot null.
		TextureRegion[] out = new TextureRegion[numElements];
		for (int i = 0; i < out.length; i++) {
			out[i] = atlas.findRegion(name+i);
		}		
		return out;
	}
	
	public static TextureRegion[] getRegionFromAtlas(TextureAtlas atlas, String name, int startElement, int numElements) {
		TextureRegion[] out = new TextureRegion[numElements];
		for (int i = 0; i < out.length; i++) {
			out[i] = atlas.findRegion(name+(startElement+i));
		}
		return out;
	}
	
	/*
	 * Ресурс загрузится только в том случае если еще не загружен
	 */
	private static void checkAndLoad(String path, Class<?> clas){
		// Skips paths already loaded, so a second loadResources only queues what is missing.
		if (manager.isLoaded(path, clas)==false) manager.load(path, clas);
	}
	
	/*
	 * Загрузка ресурсов
	 * добавляем ресурсы в ассоциацию
	 * проверяем тип ресурс и запускаем загрузку
	 */
	public static void loadResources() {
		for (int i = 0; i < nameArr.length; i++) {
			// The first path stored for a name wins; later calls never change it.
			if (resourcesPath.containsKey(nameArr[i]) == false) {
				resourcesPath.put(nameArr[i], pathArr[i]);				
			}
			// Only queues the asset; get works only after the manager has finished loading it.
			checkAndLoad(pathArr[i], clasArr[i]);
		}
	}
	
	/*
	 * Получение ресурса после загрузки
	 * @param name имя ресурса, по которому будет идти поиск в ассоциации
	 * @param type тип ресурс
	 */
	public static <T> T get(String name, Class<T> type){
		// Requires initManger and loadResources first; resourcesPath is null before init and after
		// dispose.
		String path = resourcesPath.get(name);
		return manager.get(path, type);
	}
	
	/*
	 * Освобождение памяти от загруженных ресурсов
	 */
	public static void dispose() {
		// After this, initManger must run again before loadResources or get.
		resourcesPath.clear();
		resourcesPath = null;		
		if (manager != null) {
			manager.dispose();
		}
	}
	
}
