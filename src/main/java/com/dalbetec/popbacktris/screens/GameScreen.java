/*
 * Runs one play session of a falling-gem puzzle on an 11 by 14 grid, plus the HUD actors that sit
 * on the game's separate hud stage. A click only marks a gem. The next update() packs the columns
 * down and toward the middle, and once nothing is moving it flood-fills the clicked colour group
 * into gemForRemove. The frame after that pops the group through bangGem() or charges a miss.
 * LineGem fills a spawn row under the board, and when it is full addLine() pushes it in as row 0,
 * unless the top row is occupied, which ends the game. Bonus codes from BonusPower arrive through
 * checkBonus(), and the static isLose flag freezes update() and drives show() and click().
 */
package com.dalbetec.popbacktris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.CameraShake;
import com.dalbetec.libs.utilsznevs.ParticleManager;
import com.dalbetec.libs.utilsznevs.Pools;
import com.dalbetec.libs.utilsznevs.PrefencesDalbetec;
import com.dalbetec.libs.utilsznevs.RelativePosition;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.libs.utilsznevs.SoundPlayer;
import com.dalbetec.libs.utilsznevs.StaticValues;
import com.dalbetec.libs.utilsznevs.TimerDalbetec;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;
import com.dalbetec.popbacktris.GameClass;
import com.dalbetec.popbacktris.gameobjects.BonusPower;
import com.dalbetec.popbacktris.gameobjects.Gem;
import com.dalbetec.popbacktris.gameobjects.LineGem;
import com.dalbetec.popbacktris.gameobjects.ScoreManager;

public class GameScreen extends VisibleGroup{

	/**
	 * Static, so it is shared by every instance. Once set by gameOver(), update() does nothing but
	 * camera shake, and the next show() restarts the game.
	 */
	static public boolean isLose = false;
	/**
	 * Point in this group's parent coordinates (group position plus gem position) where particles
	 * and the floating score label appear.
	 */
	private Vector2 clickPos = new Vector2();

	private Label scoreLabel;
	private Label highscoreLabel;
	private Label floatLabel;
	private Label infoLabel;
	private Label levelLabel;
	private Label lineLabel;
	private Label scoreLabelName;
	private Label highscoreLabelName;
	private Label levelLabelName;
	private Label lineLabelName;
	/**
	 * Runs for one second after each setScoreLabel(); update() fades floatLabel over that span and
	 * hides it at the end.
	 */
	private TimerDalbetec timerFloatLabel;
	/**
	 * Score multiplier applied in bangGem(). It goes up by one for every sixth successful pop, is
	 * capped at 5, and drops back to 1 on a miss or when thinkTimer runs out.
	 */
	private int multiple = 1;
	private int countClick = 0;
	private int numLevel = 0;
	/**
	 * Lines still to be pushed before the next level. addLine() decrements it and calls
	 * nextLevel() once it goes below zero. For example, level 1 sets 2, and the lines leave 1, 0
	 * and then -1, so three lines are added per level 1.
	 */
	public int numLine = 12;
	/**
	 * A collected group must be strictly larger than this to pop in update(), so with 2 a group
	 * needs at least three gems. It is set back to 2 on every frame in which bonusTimer is
	 * finished.
	 */
	private int numBangGem = 2;
	/**
	 * Spacing factor in every cell-to-pixel formula, (i + i * offset) * Gem.wGem. At 0, cells are
	 * exactly one gem apart.
	 */
	public static float offset = 0;

	private static int width = 11;
	private static int height = 14;

	public MainScreen gameScreen;
	private SpriteActor scoreBoard;
	public BonusPower bonus;
	private SpriteActor pauseBtn;
	private SpriteActor background;
	public LineGem lineGem;
	/**
	 * Gems collected for popping. checkNeighbors() fills it at the end of one update(), and the
	 * next update() pops or rejects the group. Bonuses fill it and pop it at once.
	 */
	private Array<Gem> gemForRemove;
	/**
	 * Indexed [column][row]. Row 0 is the lowest row, where new lines enter before shifting
	 * everything up, and any gem in row height - 1 means there is no room left.
	 */
	public Gem gemArr[][];
	/**
	 * One sprite per ray; rayShoot() uses ray[k] for its k-th shot, so it can fire at most three.
	 */
	public SpriteActor ray[];
	private TimerDalbetec bonusTimer;
	/**
	 * If no group pops within 2.5 seconds of the last one, update() resets the combo count and
	 * multiplier.
	 */
	private TimerDalbetec thinkTimer;
	private LoseWindow loseWindow;

	/**
	 * Construction order matters. lineGem must exist before initBackground() reads its height,
	 * pauseBtn and bonus before initLabels() places labels beside them, and timerFloatLabel and
	 * loseWindow before restartGame() stops and hides them.
	 */
	public GameScreen(MainScreen gameScreen){
		this.gameScreen = gameScreen;
		gameScreen.game.stage.addActor(this);

		scoreBoard = new SpriteActor(MainScreen.textureAtlas.findRegion("ScoreBoard"));
		gameScreen.game.hud.addActor(scoreBoard);
		RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Top, 0, 0, scoreBoard, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());

		bonus = new BonusPower(this);
		RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Top, 10, 10, bonus, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
		gameScreen.game.hud.addActor(bonus);

		pauseBtn = new SpriteActor(MainScreen.textureAtlas.findRegion("PauseButton"), 180, 0);
		gameScreen.game.hud.addActor(pauseBtn);
		RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, 20, 30, pauseBtn, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());

		background = new SpriteActor();
		addActor(background);

		lineGem = new LineGem(width);
		addActor(lineGem);
		// lineGem is a child, so this places the spawn row 100 units below the board inside the
		// group's own coordinates.
		lineGem.setPosition(getX(), getY() - 100);
		lineGem.startSpawn();

		gemForRemove = new Array<Gem>();

		gemArr = new Gem[width][height];
		// Provisional grid-sized bounds that initBackground() uses to centre the background,
		// before it replaces them.
		setSize(width * Gem.wGem, height * Gem.hGem);
		initBackground();
		initLabels();
		// Centres the board on stages wider than the virtual width, then adds 8 and half a gem.
		// When the stage width equals StaticValues.VIRTUAL_W, x works out to 8 + Gem.wGem / 2 and
		// y is 160.
		setPosition((8 + (gameScreen.game.stage.getWidth() - StaticValues.VIRTUAL_W) / 2) + (Gem.wGem / 2f), 160);

		ParticleManager.init();

		ray = new SpriteActor[]{
			new SpriteActor(MainScreen.textureAtlas.findRegion("Ray")),
			new SpriteActor(MainScreen.textureAtlas.findRegion("Ray")),
			new SpriteActor(MainScreen.textureAtlas.findRegion("Ray")),
		};
		// The rays start hidden and are only shown while a ray bonus fades out through bonusTimer.
		for(int i = 0; i < ray.length; i++){
			addActor(ray[i]);
			ray[i].setVisible(false);
		}
		bonusTimer = new TimerDalbetec(1f);
		thinkTimer = new TimerDalbetec(2.5f);
		initLoseWindow();
		restartGame();
	}

	private void initLoseWindow(){
		loseWindow = new LoseWindow(this);
		gameScreen.game.hud.addActor(loseWindow);
		RelativePosition.setRelativePosMiddle(0, 0, loseWindow, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
	}

	private void initBackground(){
		background.setSpriteWithSize(ResourceManager.get("BackgroundAtlas", TextureAtlas.class).findRegion("BoardBackground"), 712, 904);
		// Centres the 712 by 904 background on the grid-sized bounds set in the constructor. The
		// half-gem shift accounts for gem positions being offset by half a cell from the visual
		// board.
		background.setPosition(getWidth() / 2 - Gem.wGem / 2f, getHeight() / 2 - Gem.hGem / 2f); 
		// The group bounds become the background plus the spawn row under it.
		setSize(background.getWidth(), background.getHeight() + lineGem.getHeight());
	}

	private void initLabels(){
		Label.LabelStyle textStyle = new Label.LabelStyle(ResourceManager.font, Color.WHITE);
		float xOffset = 20;
		highscoreLabel = new Label("", textStyle);
		highscoreLabel.setAlignment(Align.left);
		highscoreLabel.setFontScale(0.7f);
		// The right-hand column of score labels is laid out relative to pauseBtn, and the
		// left-hand column relative to bonus, with vertical offsets stacking a name above each
		// value.
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Top, xOffset, -60, highscoreLabel, pauseBtn);

		scoreLabel = new Label("", textStyle);
		scoreLabel.setAlignment(Align.left);
		scoreLabel.setFontScale(0.7f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Top, xOffset, -155, scoreLabel, pauseBtn);

		highscoreLabelName = new Label("", textStyle);
		highscoreLabelName.setAlignment(Align.left);
		highscoreLabelName.setText("Best");
		highscoreLabelName.setColor(0.1f, 0.6f, 0.88f, 1f);
		highscoreLabelName.setFontScale(0.5f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Top, xOffset, -15, highscoreLabelName, pauseBtn);

		scoreLabelName = new Label("", textStyle);
		scoreLabelName.setAlignment(Align.left);
		scoreLabelName.setText("Score");
		scoreLabelName.setColor(0.66f, 0.81f, 0.11f, 1f);
		scoreLabelName.setFontScale(0.5f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Right, RelativePosition.VerticalAlign.Top, xOffset, -110, scoreLabelName, pauseBtn);

		//LeftSide
		float yOffset = -20;

		levelLabel = new Label("", textStyle);
		levelLabel.setAlignment(Align.right);
		levelLabel.setFontScale(0.7f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, xOffset, -60 + yOffset, levelLabel, bonus);

		lineLabel = new Label("", textStyle);
		lineLabel.setAlignment(Align.right);
		lineLabel.setFontScale(0.7f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, xOffset, -155 + yOffset, lineLabel, bonus);

		levelLabelName = new Label("", textStyle);
		levelLabelName.setAlignment(Align.right);
		levelLabelName.setText("Level");
		levelLabelName.setColor(0.82f, 0.66f, 0.66f, 1f);
		levelLabelName.setFontScale(0.5f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, xOffset, -15 + yOffset, levelLabelName, bonus);

		lineLabelName = new Label("", textStyle);
		lineLabelName.setAlignment(Align.right);
		lineLabelName.setText("Line");
		lineLabelName.setColor(0.82f, 0.81f, 0.11f, 1f);
		lineLabelName.setFontScale(0.5f);
		RelativePosition.setRelativePosAfter(RelativePosition.HorizontalAlign.Left, RelativePosition.VerticalAlign.Top, xOffset, -110 + yOffset, lineLabelName, bonus);

		floatLabel = new Label("", textStyle);
		floatLabel.setAlignment(Align.center);
		RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Middle, -64, -64, floatLabel, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
		floatLabel.setVisible(false);
		timerFloatLabel = new TimerDalbetec(1);

		infoLabel = new Label("", textStyle);
		infoLabel.setAlignment(Align.center);
		// Halving the size here happens while the text is still empty. The label is then centred
		// and later shown by update() as a danger warning whenever the second-highest row is
		// occupied.
		infoLabel.setSize(infoLabel.getWidth() / 2, infoLabel.getHeight() / 2);

		RelativePosition.setRelativePos(RelativePosition.HorizontalAlign.Middle, RelativePosition.VerticalAlign.Top, 0, 300, infoLabel, gameScreen.game.hud.getWidth(), gameScreen.game.hud.getHeight());
		infoLabel.setText("!");
		infoLabel.setColor(Color.RED);
		infoLabel.setVisible(false);
		
		gameScreen.game.hud.addActor(highscoreLabel);
		gameScreen.game.hud.addActor(scoreLabel);
		gameScreen.game.hud.addActor(highscoreLabelName);
		gameScreen.game.hud.addActor(scoreLabelName);
		gameScreen.game.hud.addActor(levelLabel);
		gameScreen.game.hud.addActor(lineLabel);
		gameScreen.game.hud.addActor(levelLabelName);
		gameScreen.game.hud.addActor(lineLabelName);
		gameScreen.game.hud.addActor(floatLabel);
		gameScreen.game.hud.addActor(infoLabel);
	}

	/**
	 * Same reset update() performs when thinkTimer expires. Here it also runs on a miss and on
	 * restart.
	 */
	private void resetMultiple(){
		thinkTimer.stopTimer();
		countClick = 0;
		multiple = 1;
	}

	/**
	 * Pushes the spawn row in as row 0 and lifts every column by one. If any gem is already in the
	 * top row, it returns and changes nothing.
	 */
	private void addLine(){

		int i, j;
		
		for(i = 0; i < width; i++){
			if(gemArr[i][height - 1] != null) return;
		}

		// Rows are walked from the top down so each row copies the one below it before that row is
		// overwritten, and row 0 takes lineGem.line[i].
		for(j = height - 1; j >= 0; j--){
			for(i = 0; i < width; i++){
				if(j == 0){
					gemArr[i][j] = lineGem.line[i];
					gemArr[i][j].clearActions();
					gemArr[i][j].setAlpha(0f);
					gemArr[i][j].addAction(Actions.fadeIn(0.3f));
				}else{
					gemArr[i][j] = gemArr[i][j - 1];
				}
				if(gemArr[i][j] != null){
					Vector2 pos = new Vector2((i + (i * offset)) * Gem.wGem, (j + (j * offset)) * Gem.hGem);
					gemArr[i][j].setEnabled(true);
					gemArr[i][j].changePosition(pos);
					// Adding a gem that already belongs to another group moves it here, which is
					// how the spawn-row gems leave lineGem.
					addActor(gemArr[i][j]);
				}
			}
		}
		lineGem.resetLine();
		// Level progress counts pushed lines, not cleared gems.
		numLine--;
		if(numLine < 0) nextLevel();
	}

	/**
	 * Fills the lowest startHeight rows of every column with pooled gems. MathUtils.random(0,
	 * countColor) is inclusive, so the types run from 0 to countColor.
	 */
	private void generateLevel(int startHeight, int countColor){
		int i, j;
		int typeNum;

		for(i = 0; i < width; i++){
			for(j = 0; j < startHeight; j++){
				typeNum = MathUtils.random(0, countColor);
				gemArr[i][j] = Pools.getGem();
				gemArr[i][j].show();
				gemArr[i][j].setType(typeNum);
				gemArr[i][j].setPosition((i + (i * offset)) * Gem.wGem, (j + (j * offset)) * Gem.hGem);
				addActor(gemArr[i][j]);

			}
		}
	}

	/**
	 * Returns the whole session to level 1. The grid is emptied and refilled with six rows, and
	 * nextLevel() then sets numLevel 0 -> 1 without the level-up sound and numLine to 2.
	 */
	public void restartGame() {
		int i, j;
		GameClass.googleServices.showOrLoadInterstitial();
		
		numLevel = 0;
		ScoreManager.reset();
		ParticleManager.reset();
		CameraShake.reset();

		timerFloatLabel.stopTimer();
		bonusTimer.stopTimer();
		bonus.reset();
		lineGem.reset();

		for(i = 0; i < gemArr.length; i++){
			for(j = 0; j < gemArr[i].length; j++){
				if(gemArr[i][j] != null) gemArr[i][j] = null;
			}
		}
		// A new vector, so no earlier click position carries into the new game.
		clickPos = new Vector2();
		isLose = false;
		loseWindow.hide(); 
		resetMultiple();
		Pools.reset();
		generateLevel(6, LineGem.numType);
		nextLevel();
		SoundPlayer.playMusic(ResourceManager.get("Background", Music.class));
	}

	/**
	 * A level of n leaves n + 1 lines before the next one, and lineGem gets the new level,
	 * presumably for its pacing.
	 */
	public void nextLevel(){
		if(numLevel > 0) SoundPlayer.playSound(ResourceManager.get("LevelUp", Sound.class));
		numLevel++;
		numLine = numLevel + 1;
		lineGem.nextLine(numLevel);
	}

	/**
	 * Recursive four-way flood fill of connected gems whose type equals type. It stops at the grid
	 * edge, at empty cells, at other types, and at gems already in gemForRemove; that last check
	 * is a linear scan and keeps the recursion from looping. For example, a clicked gem with two
	 * same-coloured gems to its right collects three.
	 */
	private void checkNeighbors(int posX, int posY, int type){
		if(posX < 0 || posX >= width) return;
		if(posY < 0 || posY >= height) return;
	
		Gem curGem = gemArr[posX][posY];
		if(curGem == null || curGem.type != type) return;
		for(int i = 0; i < gemForRemove.size; i++){
			if(curGem == gemForRemove.get(i)) return;
		}
		gemForRemove.add(gemArr[posX][posY]);

		checkNeighbors(posX + 1, posY, type);
		checkNeighbors(posX, posY + 1, type);
		checkNeighbors(posX - 1, posY, type);
		checkNeighbors(posX, posY - 1, type);
	}

	private void rayShoot(int num, boolean isHorizontal){
		int randLine = 0;
		Array<Integer> line;
		Gem gem;

		int i = 0, j = 0;
		boolean flag;

		// Each ray collects a full row or column and pops it through bangGem() at once. That
		// bypasses the numBangGem threshold, so even a single gem is cleared.
		for(int k = 0; k < num; k++){
			SoundPlayer.playSound(ResourceManager.get("Laser", Sound.class));
			
			line = new Array<Integer>();
			if(k == 0){
				// first ray aims at the highest occupied row
				j = height - 1;
				// Scans down from the top row for the highest occupied row j. A horizontal ray
				// then picks a random row from 0 to j, and a vertical ray picks a random column
				// among the gems in row j. On an empty board randLine keeps its previous value.
				while(j >= 0){
					flag = false;
					for(i = 0; i < width; i++){
						if(isHorizontal){
							if(gemArr[i][j] == null) continue;
							randLine = MathUtils.random(0, j);
							flag = true;
							break;
						}else{
							if(gemArr[i][j] != null){
								line.add(i);
								flag = true;
							}
						}
					}
					if(!isHorizontal && line.size > 0) randLine = line.get(MathUtils.random(0, line.size - 1));
					if(flag) break;
					j--;
				}
			}else{
				// Rays after the first aim at any row or column, occupied or not.
				randLine = MathUtils.random(0, (isHorizontal) ? height - 1 : width  - 1);
			}

			for(i = 0; i < ((isHorizontal) ? gemArr.length : gemArr[randLine].length); i++){
				gem = (isHorizontal) ? gemArr[i][randLine] : gemArr[randLine][i];
				if(gem == null) continue;

				gemForRemove.add(gem);
			}
			if(gemForRemove.size > 0){
				if(isHorizontal){
					// Gems are collected in scan order, so the first and last are the two ends of
					// the line, and the effects appear at their midpoint.
					clickPos.set(getX() + ((gemForRemove.get(gemForRemove.size - 1).getX() + gemForRemove.first().getX()) / 2), getY() + (gemForRemove.first().getY()));
				}else{
					clickPos.set(getX() + (gemForRemove.first().getX()), getY() + ((gemForRemove.get(gemForRemove.size - 1).getY() + gemForRemove.first().getY()) / 2));
				}
				bangGem();
			}else{
				gemForRemove.clear();
			}

			ray[k].setVisible(true);
			if(isHorizontal){
				ray[k].setRotation(90);
				// A horizontal ray is turned 90 degrees and stretched to twice the stage width so
				// it spans the screen at the chosen row's height; a vertical ray uses the stage
				// height.
				ray[k].setPosition(gameScreen.game.stage.getWidth() / 2, (randLine * Gem.hGem));
				ray[k].setHeight(gameScreen.game.stage.getWidth() * 2);
			}else{
				ray[k].setRotation(0);
				ray[k].setPosition((randLine * Gem.wGem), gameScreen.game.stage.getHeight() / 2);
				ray[k].setHeight(gameScreen.game.stage.getHeight() * 2);
			}
		}
	}

	/**
	 * Applies one bonus code from 0 to 10. Any other value does nothing. Every handled code hides
	 * the bonus, and all but 0 and 1 also reset it.
	 */
	public void checkBonus(int bonusType){
		int i, j, y, column, x;
		int color;
		int typeNum;
		boolean isFullLine = false;
		int numChangeColor;
		Array<Integer> col;
		Gem gem;

		switch(bonusType){
			//fast
			case 0: 
				SoundPlayer.playSound(ResourceManager.get("Fast", Sound.class));
				// Passes the negated current spawn time divided by 1.5. What that means for spawn
				// pacing is decided inside LineGem.
				lineGem.setSpawnTime((-LineGem.spawnTime) / 1.5f);
				bonus.hideBonus();
				break;
			//slow
			case 1: 
				SoundPlayer.playSound(ResourceManager.get("Slow", Sound.class));
				lineGem.setSpawnTime((LineGem.spawnTime) / 1.5f);
				bonus.hideBonus();
				break;
			//show bonusScore
			case 2: 
				SoundPlayer.playSound(ResourceManager.get("BonusScore", Sound.class));
				ScoreManager.addScore(MathUtils.random(15, 25));
				// The text shows ScoreManager.numAddScore, the amount it recorded, rather than the
				// random value passed in.
				setScoreLabel("+" + ScoreManager.numAddScore, new Vector2(gameScreen.game.hud.getWidth() / 2, gameScreen.game.hud.getHeight() / 2), 1.5f, new Color(1, 0.63f, 0.27f, 1));
				bonus.hideBonus();
				bonus.reset();
				break;
			//changeColor
			case 3: 
				SoundPlayer.playSound(ResourceManager.get("ChangeColor", Sound.class));
				numChangeColor = MathUtils.random(20, 35);
				color = MathUtils.random(0, LineGem.numType);

				// Each of the 20 to 35 draws picks a random cell. Empty cells are skipped and a
				// cell can be drawn more than once, so usually fewer gems change colour.
				for(i = 0; i < numChangeColor; i++){
					x = MathUtils.random(0, width - 1); 
					y = MathUtils.random(0, height - 1);
					if(gemArr[x][y] == null) continue;
					gemArr[x][y].setType(color);
				}
				bonus.hideBonus();
				bonus.reset();
				break;
			//ray
			case 4: 
				rayShoot(1, false);
				// The short 0.3 s timer only drives the ray fade in update(); the gems were
				// already popped inside rayShoot().
				bonusTimer.setTotalTime(0.3f);
				bonusTimer.restartTimer();
				bonus.hideBonus();
				bonus.reset();
				break;
			//ray
			case 5: 
				rayShoot(1, true);
				bonusTimer.setTotalTime(0.3f);
				bonusTimer.restartTimer();
				bonus.hideBonus();
				bonus.reset();
				break;
			//bomb
			case 6: 
				SoundPlayer.playSound(ResourceManager.get("Explosion", Sound.class));
				col = new Array<Integer>();

				for(i = 0; i < width; i++){
					// Column candidates are those with a bottom gem. Gems rest on row 0 after
					// packing, so these are the non-empty columns.
					if(gemArr[i][0] != null) col.add(i);
				}
				// With no gem in the bottom row the board is empty and nothing explodes.
				if(col.size == 0){
					bonus.hideBonus();
					bonus.reset();
					break;
				}
				column = col.get(MathUtils.random(0, col.size - 1));
				y = 0;
				
				// The centre row is picked at random from 0 up to the topmost gem in the chosen
				// column, and the block around it is collected.
				for(j = height - 1; j >= 0; j--){
					if(gemArr[column][j] == null) continue;
					y = MathUtils.random(0, j);
					break;
				}
				gemForRemove.add(gemArr[column][y]);
				if(y + 1 < height){
					gemForRemove.add(gemArr[column][y + 1]);
					if(column - 1 >= 0){
						gemForRemove.add(gemArr[column - 1][y + 1]);
						gemForRemove.add(gemArr[column - 1][y]);
					}
					if(column + 1 < width){
						gemForRemove.add(gemArr[column + 1][y + 1]);
						gemForRemove.add(gemArr[column + 1][y]);
					}
				}
				if(y - 1 >= 0){
					gemForRemove.add(gemArr[column][y - 1]);
					if(column - 1 >= 0) gemForRemove.add(gemArr[column - 1][y - 1]);
					if(column + 1 < width) gemForRemove.add(gemArr[column + 1][y - 1]);
				}

				if(gemForRemove.size > 0){
					clickPos.set(getX() + gemArr[column][y].getX(), getY() + gemArr[column][y].getY());
					bangGem();
				}else{
					gemForRemove.clear();
				}

				bonus.hideBonus();
				bonus.reset();
				break;
			//ray 3 vertical
			case 7: 
				rayShoot(3, false);
				bonusTimer.setTotalTime(0.3f);
				bonusTimer.restartTimer();
				bonus.hideBonus();
				bonus.reset();
				break;
			//ray 3 horizontal
			case 8: 
				rayShoot(3, true);
				bonusTimer.setTotalTime(0.3f);
				bonusTimer.restartTimer();
				bonus.hideBonus();
				bonus.reset();
				break;
			//push a new random line from below
			case 9: 
				SoundPlayer.playSound(ResourceManager.get("ChangeColor", Sound.class));
				for(i = 0; i < width; i++){
					if(gemArr[i][height - 1] != null){
						isFullLine = true;
						break;
					}
				}
				
				// Same upward shift as addLine(), but the new row is random pooled gems instead of
				// the spawn row. Any gem that was in the top row is overwritten by the shift, and
				// the game is then lost.
				for(j = height - 1; j >= 0; j--){
					for(i = 0; i < width; i++){
						if(j == 0){
							typeNum = MathUtils.random(0, LineGem.numType);
							gem = Pools.getGem();
							gem.show();
							gem.setType(typeNum);
							gem.setEnabled(false);
							gemArr[i][j] = gem;

							gemArr[i][j].clearActions();
							gemArr[i][j].setAlpha(0f);
							gemArr[i][j].addAction(Actions.fadeIn(0.3f));
						}else{
							gemArr[i][j] = gemArr[i][j - 1];
						}
						if(gemArr[i][j] != null){
							Vector2 pos = new Vector2((i + (i * offset)) * Gem.wGem, (j + (j * offset)) * Gem.hGem);
							gemArr[i][j].setEnabled(true);
							gemArr[i][j].changePosition(pos);
							addActor(gemArr[i][j]);
						}
					}
				}
				if(isFullLine) gameOver();
				bonus.hideBonus();
				bonus.reset();
				break;
			//bad score
			case 10: 
				SoundPlayer.playSound(ResourceManager.get("BonusScore", Sound.class));
				// A penalty between 100 and 250, shown in red without a plus sign.
				ScoreManager.addScoreNum(-MathUtils.random(100, 250));
				setScoreLabel("" + ScoreManager.numAddScore, new Vector2(gameScreen.game.hud.getWidth() / 2, gameScreen.game.hud.getHeight() / 2), 1.5f, new Color(0.75f, 0.19f, 0.19f, 1));
				bonus.hideBonus();
				bonus.reset();
				break;
		}
	}

	/**
	 * Shows floatLabel at pos and restarts its one-second timer. The passed colour also resets the
	 * alpha that update() lowered during the previous fade.
	 */
	private void setScoreLabel(String text, Vector2 pos, float fontScale, Color color){
		floatLabel.setText(text);
		floatLabel.setPosition(pos.x, pos.y);
		floatLabel.setColor(color);
		floatLabel.setFontScale(fontScale);
		floatLabel.setVisible(true);
		timerFloatLabel.restartTimer();
	}

	/**
	 * Does nothing for an empty list. Otherwise it starts each gem's dying state (update() later
	 * sees Die and clears the cell), scores size * multiple, picks effects by group size, and
	 * empties the list.
	 */
	private void bangGem(){
		int i;
		float scale;
		Color c;
		if(gemForRemove.size <= 0) return;
		for(i = 0; i < gemForRemove.size; i++){
			if(gemForRemove.get(i) != null) gemForRemove.get(i).dying();
		}
		ParticleManager.create(clickPos.x, clickPos.y);
		ParticleManager.create(clickPos.x, clickPos.y);
		ScoreManager.addScore(gemForRemove.size * multiple);
		scale = 1f;
		c = new Color();

		// Tiers by group size. Up to 4 is blue at scale 0.8 with two particle bursts; 5 adds a
		// third burst; 6 adds BigBoom and a fourth; 7 or more is orange at scale 1.2 with five.
		// For example, 7 gems at multiplier 2 add 14 and shake with strength 5.6.
		if(gemForRemove.size <= 4){
			c.set(0, 0.41f, 0.8f, 1);
			scale = 0.8f;
		}else if(gemForRemove.size == 5){
			c.set(0, 0.85f, 0, 1);
			scale = 0.9f;
			ParticleManager.create(clickPos.x, clickPos.y);
		}else if(gemForRemove.size == 6){
			SoundPlayer.playSound(ResourceManager.get("BigBoom", Sound.class));
			c.set(0, 0.51f, 0, 1);
			scale = 1;
			ParticleManager.create(clickPos.x, clickPos.y);
			ParticleManager.create(clickPos.x, clickPos.y);

		}else if(gemForRemove.size >= 7){
			SoundPlayer.playSound(ResourceManager.get("BigBoom", Sound.class));
			c.set(1, 0.63f, 0.27f, 1);
			scale = 1.2f;
			ParticleManager.create(clickPos.x, clickPos.y);
			ParticleManager.create(clickPos.x, clickPos.y);
			ParticleManager.create(clickPos.x, clickPos.y);
		}
		setScoreLabel("+" + ScoreManager.numAddScore + "\nx" + multiple, clickPos, scale, c);
		if(gemForRemove.size > 4) CameraShake.shake(gameScreen.game.camera, 0.8f * gemForRemove.size, 1);

		gemForRemove.clear();
	}

	/**
	 * Setting isLose stops update() after its camera-shake step on the following frames;
	 * restarting happens through show() or the lose window.
	 */
	private void gameOver(){
		isLose = true;
		SoundPlayer.playSound(ResourceManager.get("GameOver", Sound.class));
		SoundPlayer.stopMusic(ResourceManager.get("Background", Music.class));
		loseWindow.show();
	}

	@Override
	public void click(Actor actor){
		int i, j;

		for(i = 0; i < gemArr.length; i++){ 
			for(j = 0; j < gemArr[i].length; j++){
				if(actor == gemArr[i][j]){
					gemArr[i][j].click();
					clickPos.set(getX() + gemArr[i][j].getX(), getY() + gemArr[i][j].getY());
					return;
				}
			}
		}
		if(actor == pauseBtn && !isLose){
			GameClass.googleServices.showOrLoadInterstitial();
			SoundPlayer.playSound(ResourceManager.get("Backclick", Sound.class));
			gameScreen.changeScreen(MainScreen.ScreenType.MenuPause);
		}
		bonus.checkClick(actor);
		loseWindow.checkClick(actor);
	}

	@Override
	public void update(float delta){
		int i, j;
		CameraShake.update(delta);
		if(isLose) return;
		
		timerFloatLabel.update(delta);
		bonusTimer.update(delta);
		thinkTimer.update(delta);

		// Same reset as resetMultiple(), done inline because the timer has already fired.
		if(thinkTimer.isFinished()){
			thinkTimer.stopTimer();
			countClick = 0;
			multiple = 1;
		}

		if(bonusTimer.isFinished()){
			for(i = 0; i < ray.length; i++){
				ray[i].setVisible(false);
			}
			numBangGem = 2;
		}else{
			for(i = 0; i < ray.length; i++){
				Color c = ray[i].getColor();
				// a is the fraction of the ray timer elapsed. Alpha equals a below 0.4, is 1 from
				// 0.4 to 0.6, and then falls as 1 - a. With the 0.3 s total, 0.06 s gives 0.2 and
				// 0.24 s also gives 0.2.
				float a = bonusTimer.time / bonusTimer.totalTime;
				if(a < 0.4f){ 
					c.a = a;
				}else if(a >= 0.4 && a < 0.6f){
					c.a = 1; 
				}else{
					c.a = 1 - a;
				}
				ray[i].setColor(c);
			}
		}

		if(timerFloatLabel.isFinished()){
			floatLabel.setVisible(false);
		}else{
			// The label stays fully opaque for the first 20% of its second, then alpha falls as
			// 1.2 - ratio. At the halfway point that is 0.7, and it reaches 0.2 just before the
			// label is hidden.
			if(timerFloatLabel.time / timerFloatLabel.totalTime > 0.2f){
				Color c = floatLabel.getColor();
				c.a = 1.2f - timerFloatLabel.time / timerFloatLabel.totalTime;
				floatLabel.setColor(c);
			}
		}
	
		if(gemForRemove.size > 0){
			// A group of three or more pops and counts toward the combo. For example, the sixth
			// pop within each thinkTimer window takes multiple from 1 to 2. Smaller groups cost a
			// miss penalty and reset the multiplier.
			if(gemForRemove.size > numBangGem){
				countClick++;
				thinkTimer.restartTimer();
				if(countClick == 6){
					countClick = 0;
					multiple++;
					if(multiple > 5) multiple = 5;
				}
				bangGem();
				int chance = MathUtils.random(1, 5);
				SoundPlayer.playSound(ResourceManager.get("Bubble" + chance, Sound.class));
			}else{
				resetMultiple();
				ScoreManager.missClick();
				SoundPlayer.playSound(ResourceManager.get("Error", Sound.class));
				setScoreLabel("" + ScoreManager.numMissScore, clickPos, 0.9f, new Color(0.75f, 0.19f, 0.19f, 1));
			}
		}
		highscoreLabel.setText("" + PrefencesDalbetec.getHighscore());
		scoreLabel.setText("" + ScoreManager.totalScore);
		lineLabel.setText("" + numLine);
		levelLabel.setText("" + numLevel);

		// Empties the group just handled so this frame's flood fill starts fresh.
		gemForRemove.clear();
		int clickX = -1;
		int clickY = -1;
		int type = -1;
		boolean isMove = false;
		int numX = 0;
		int newI;
		boolean isLeft = true;
		boolean isEmpty = false;
		boolean wasVisible = infoLabel.isVisible();
		
		infoLabel.setVisible(false);
		for(i = 0; i < width; i++){
			if(gemArr[i][height - 2] != null) infoLabel.setVisible(true);
		}
		
		// Plays Danger only when the warning turns from hidden to visible, not on every frame it
		// stays up.
		if(wasVisible != infoLabel.isVisible() && !wasVisible)
			SoundPlayer.playSound(ResourceManager.get("Danger", Sound.class));
		// walk columns outward from the middle, pulling gems down and toward the center
		for(i = 0; i < width; i++){
			// numY counts the empty cells met so far going up this column, as a negative number,
			// so each gem falls by that many rows.
			int numY = 0;

			// The emptiness of the previous column shifts the rest of this side one column toward
			// the middle. Gaps add up: with width 11, if columns 4 and 3 are both empty, column 2
			// moves by 2 into column 4.
			if(isEmpty){
				if(isLeft){
					numX++;
				}else{
					numX--;
				}
			} 
			isEmpty = true;

			// With width 11, i from 0 to 5 visits columns 5 down to 0, pushing right, and i from 6
			// to 10 visits columns 6 to 10, pushing left. The shift count restarts at the switch
			// so left-side gaps never move the right side.
			if(i == (width - 1) / 2 + 1){
				numX = 0;
				isLeft = false;
			}
			if(isLeft){
				newI = (width - 1) / 2 - i;
			}else{
				newI = i;
			}

			for(j = 0; j < height; j++){
				if(gemArr[newI][j] == null){
					numY--;
				}else{
					switch(gemArr[newI][j].state){
						// A gem still sliding blocks the flood fill this frame, because the group
						// would be judged on positions that are still changing.
						case Move:{
							isMove = true;
							break;
						}

						// Records the clicked gem for the flood fill. It stays clicked until the
						// fill runs below, so a click made while gems slide is not lost.
						case Clicked:{
							clickX = newI;
							clickY = j;
							type = gemArr[newI][j].type;
							break;
						}

						// Dying gems are removed from the grid here. The continue skips the
						// emptiness and move handling, and the cell counts as a gap from the next
						// frame.
						case Die:{
							gemArr[newI][j].isRemoving = true;
							gemArr[newI][j] = null;
							continue;
						}

						default:
							break;
					}
					isEmpty = false;

					if(numY != 0 || numX != 0){
						Vector2 newPos = new Vector2((newI + numX + ((newI + numX) * offset)) * Gem.wGem, (j + numY + ((j + numY) * offset)) * Gem.hGem);
						gemArr[newI][j].moveTo(newPos);

						// Moves the reference to the target cell. The target was empty or already
						// moved away, because columns are packed toward the middle and rows from
						// the bottom.
						gemArr[newI + numX][j + numY] = gemArr[newI][j];
						gemArr[newI][j] = null;
						isMove = true;
					}
				}
			}	
		}
		// Groups are only collected once every gem has settled, so matches are evaluated on final
		// positions. waitAction() is called so the click is handled only once.
		if(!isMove){
			if(clickX >= 0 && clickY >= 0 && type >= 0){
				gemArr[clickX][clickY].waitAction();
				checkNeighbors(clickX, clickY, type);
			}
		}

		// When the spawn row is full, an occupied top row ends the game; otherwise the row is
		// pushed in.
		if(lineGem.isFull){
			for(i = 0; i < width; i++){
				if(gemArr[i][height - 1] != null){
					gameOver();
					return;
				}
			}
			addLine();	
		}
	}

	@Override
	public void drawActor(Batch batch, float parentAlpha){
		ParticleManager.update(gameScreen.game.batch, Gdx.graphics.getDeltaTime());
	}

	@Override
	public void hide(){
		super.hide();
		bonus.setVisible(false);
		pauseBtn.hide();
		floatLabel.setVisible(false);
		scoreLabel.setVisible(false);
		highscoreLabel.setVisible(false);
		scoreLabelName.setVisible(false);
		highscoreLabelName.setVisible(false);
		scoreBoard.setVisible(false);
		infoLabel.setVisible(false);
		levelLabel.setVisible(false);
		lineLabel.setVisible(false);
		levelLabelName.setVisible(false);
		lineLabelName.setVisible(false);

		loseWindow.hide();
	}

	@Override
	public void show(){
		// A lost game restarts on the way back in. Everything is then made visible, and update()
		// recalculates infoLabel on its next frame.
		super.show();
		if(isLose) restartGame();
		bonus.setVisible(true);
		pauseBtn.show();
		floatLabel.setVisible(true);
		scoreLabel.setVisible(true);
		highscoreLabel.setVisible(true);
		scoreLabelName.setVisible(true);
		highscoreLabelName.setVisible(true);
		scoreBoard.setVisible(true);
		infoLabel.setVisible(true);
		levelLabel.setVisible(true);
		lineLabel.setVisible(true);
		levelLabelName.setVisible(true);
		lineLabelName.setVisible(true);
		GameClass.googleServices.showAds(false);
		if(isLose) loseWindow.show();
		else loseWindow.hide();
	}

	@Override
	public void dispose(){
		int i, j;
		for(i = 0; i < gemArr.length; i++){ 
			for(j = 0; j < gemArr[i].length; j++){
				if(gemArr[i][j] != null){
					gemArr[i][j].dispose();
					gemArr[i][j] = null;
				}
			}
		}

		for(i = 0; i < gemForRemove.size; i++){
			if(gemForRemove.get(i) != null) gemForRemove.get(i).dispose();
		}
		gemForRemove.clear();
		lineGem.dispose();

		background.dispose();

		pauseBtn.dispose();
		pauseBtn = null;

		bonus.dispose();
		bonus = null;

		ParticleManager.dispose();

		if(loseWindow != null) loseWindow.dispose();
		super.dispose();
	}
}
