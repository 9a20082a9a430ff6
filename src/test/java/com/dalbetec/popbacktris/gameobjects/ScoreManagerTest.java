/*
 * Checks ScoreManager's static scoring: what a popped group adds, what a missed tap costs, and the
 * running total.
 */
package com.dalbetec.popbacktris.gameobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScoreManagerTest {

    @BeforeEach
    void setUp() {
        // The scores are static, so each test resets them first.
        ScoreManager.reset();
    }

    @Test
    void aGroupScoresItsSizeLessTwoTimesItsSizeAndNeverLessThanForFour() {
        // (5-2)*5 gives 15; groups of 2 and 3 would give 0 and 3, so both get the four-gem floor
        // of 8, totalling 31.
        ScoreManager.addScore(5);
        assertEquals(15, ScoreManager.numAddScore);
        ScoreManager.addScore(2);
        assertEquals(8, ScoreManager.numAddScore);
        ScoreManager.addScore(3);
        assertEquals(8, ScoreManager.numAddScore);
        assertEquals(31, ScoreManager.totalScore);
    }

    @Test
    void aMissCostsATenthRoundedUpAndLostPointsNeverTakeTheTotalBelowZero() {
        ScoreManager.addScoreNum(95);
        // A tenth of 95 is 9.5, rounded up to 10, leaving 85.
        ScoreManager.missClick();
        assertEquals(-10, ScoreManager.numMissScore);
        assertEquals(85, ScoreManager.totalScore);
        ScoreManager.addScoreNum(-200);
        assertEquals(0, ScoreManager.totalScore);
        ScoreManager.missClick();
        assertEquals(0, ScoreManager.totalScore);
    }
}
