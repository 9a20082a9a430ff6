/*
 * Keeps the game's running score and its last gain and last penalty in static fields, shared by
 * all callers. A match award grows with its size, direct amounts are clamped at zero, and a missed
 * click costs a tenth of the total, rounded up.
 */
package com.dalbetec.popbacktris.gameobjects;

import com.badlogic.gdx.math.MathUtils;

public class ScoreManager
{
    public static int totalScore;
    public static int numAddScore = 0;
    public static int numMissScore = 0;

    public static void addScore(int score)
    {
        // Scores of 3 or less count as 4, so the smallest award is (4-2)*4 = 8.
        if (score <= 3) score = 4;
        numAddScore = (score-2)* score;
        totalScore += numAddScore;
    }
    public static void addScoreNum(int scoreNum)
    {
        // The amount may be negative, and the total is clamped at 0.
        numAddScore = scoreNum;
        totalScore += numAddScore;
        if(totalScore < 0) totalScore = 0;
    }

    public static void missClick()
    {
        // The penalty is a tenth of the total, rounded up: 95 loses 10 and leaves 85, while a
        // total of 0 loses nothing.
        numMissScore = -MathUtils.ceil(totalScore/10f);
        totalScore += numMissScore;
    }

    public static void reset()
    {
        totalScore = 0;
        numAddScore = 0;
        numMissScore = 0;
    }

}
