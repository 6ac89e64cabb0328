import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

/**
 * Each check* method sets one yakuFlags entry when its pattern is found and returns whether it was
 * found. Throughout, canTake is false on every entry to canFormMelds.
 */
public class GameCanvas extends FullCanvas implements Runnable {
  private Image buttonImage2;
  private Image counterImage;
  private Image numberImage3;
  private Image fireImage;
  private Image armorImage;
  private Image fmImage;
  private Image buttonImage4;
  private Image dialogImage;
  private Image helpImage2;
  private Image window;
  private Image gameOverImage;
  private byte phase;
  // flags of the scoring patterns found in the current hand
  private int[] yakuFlags;
  private int bonus;
  private int lastDelta;
  // number of tiles per tile value, filled by countHandTiles / countTiles
  private int[] handCounts;
  private Sprite chimeSprite;
  private Sprite gameOverSprite;
  private int[][] menuOptions;
  private Sprite counterSprite;
  private Sprite fireSprite;
  private int[] barValues;
  private boolean canTake = false;
  private int cursorIndex = 1;
  private int difficulty;
  private boolean musicOn;
  private int[] scores;
  private int cursorY = 0;

  private boolean checkTerminalSet(int[] acmframework2, int[] acmframework5) {
    canTake = false;
    countHandTiles(acmframework2, acmframework5);
    // The six counts must add up to all 14 tiles, so no other value can appear in the hand.
    if(handCounts[12]+handCounts[13]+handCounts[14]+handCounts[16]+handCounts[18]+handCounts[36]==14) {
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[2] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkTripleRuns35(int[] acmframework2, int[] acmframework5) {
    canTake = false;
    countHandTiles(acmframework2, acmframework5);
    if((handCounts[35] >= 3) && (handCounts[36] >= 3) && (handCounts[37] >= 3)) {
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[1] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkQuadRuns31(int[] acmframework2, int[] acmframework5) {
    canTake = false;
    countHandTiles(acmframework2, acmframework5);
    if((handCounts[31] >= 3) && (handCounts[32] >= 3) && (handCounts[33] >= 3) && (handCounts[34] >= 3)) {
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[0] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkTripleSequence(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    int counter = 0;
    // find the first tile value held exactly three times
    for(counter = 0; (counter < handCounts.length) && (handCounts[counter] != 3); counter++);
    // Rejecting counter above 30 keeps counter+2 at most 32 when the three neighbours are read.
    if(counter > 30)
      return false;
    else if((handCounts[counter] == 3) && (handCounts[counter+1] == 3) && (handCounts[counter+2] == 3)) {
      for(int a = 1; a < acmframework2.length; a++) {
        if((acmframework2[a] == handCounts[counter]) && ((acmframework5[a] == 21) || (acmframework5[a] > 22)))
          return false;
        if((acmframework2[a] == handCounts[counter+1]) && ((acmframework5[a] > 22) || (acmframework5[a] == 21)))
          return false;
        if((acmframework2[a] == handCounts[counter+2]) && ((acmframework5[a] > 22) || (acmframework5[a] == 21)))
          return false;
      }
      handCounts[counter] = handCounts[counter] - 3;
      handCounts[counter+1] = handCounts[counter+1] - 3;
      handCounts[counter+2] = handCounts[counter+2] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[22] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * Removes a pair of the value at index 14 before the rest is tested for melds.
   */
  private boolean checkPairAt14(int[] acmframework2, int[] acmframework5) {
    countTiles(acmframework2, acmframework5);
    if(handCounts[acmframework2[14]] >= 2) {
      handCounts[acmframework2[14]] = handCounts[acmframework2[14]] - 2;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[78] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * The tile at index 14 is the middle of a run, and its value minus one and plus one are searched
   * among entries whose acmframework5 is below 10.
   */
  private boolean checkSequenceAround14(int[] acmframework2, int[] acmframework5) {
    int leftIndex = 0;
    int rightIndex = 0;
    // The scan starts at 1, so an index of 0 means "not found". The right neighbour ends the scan
    // at its first match. The left keeps the last match seen before that.
    for(int a = 1; a < acmframework2.length; a++) {
      if((acmframework2[a] == (acmframework2[14]-1)) && (acmframework5[a] < 10) && (acmframework2[14] != -1))
        leftIndex = a;
      if((acmframework2[a] == (acmframework2[14]+1)) && (acmframework5[a] < 10)) {
        rightIndex = a;
        break;
      }
    }
    if((leftIndex != 0) && (rightIndex != 0)) {
      countTiles(acmframework2, acmframework5);
      handCounts[acmframework2[leftIndex]]--;
      handCounts[acmframework2[rightIndex]]--;
      handCounts[acmframework2[14]]--;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[77] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * The only runs accepted are 1-2-3 and 7-8-9 in each group of ten, and the tile at index 14 must
   * be the outer end, 3 or 7. For example, index 14 holding 13 needs 11 and 12 held.
   */
  private boolean checkSequenceAt14(int[] acmframework2, int[] acmframework5) {
    countTiles(acmframework2, acmframework5);
    if((acmframework2[14] == 3) && (handCounts[1] >= 1) && (handCounts[2] >= 1)) {
      handCounts[1]--;
      handCounts[2]--;
      handCounts[3]--;
    }
    else if((acmframework2[14] == 13) && (handCounts[11] >= 1) && (handCounts[12] >= 1)) {
      handCounts[11]--;
      handCounts[12]--;
      handCounts[13]--;
    }
    else if((acmframework2[14] == 23) && (handCounts[21] >= 1) && (handCounts[22] >= 1)) {
      handCounts[21]--;
      handCounts[22]--;
      handCounts[23]--;
    }
    else if((acmframework2[14] == 7) && (handCounts[8] >= 1) && (handCounts[9] >= 1)) {
      handCounts[7]--;
      handCounts[8]--;
      handCounts[9]--;
    }
    else if((acmframework2[14] == 17) && (handCounts[18] >= 1) && (handCounts[19] >= 1)) {
      handCounts[17]--;
      handCounts[18]--;
      handCounts[19]--;
    }
    else if((acmframework2[14] == 27) && (handCounts[28] >= 1) && (handCounts[29] >= 1)) {
      handCounts[27]--;
      handCounts[28]--;
      handCounts[29]--;
    }
    else
      return false;
    canTake = false;
    if(canFormMelds(handCounts)) {
      yakuFlags[76] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Index 0 is not checked. A value of exactly 30 passes.
   */
  private boolean checkAllUnderThirty(int[] acmframework2, int[] acmframework5) {
    for(int a = 1; a < acmframework2.length; a++)
      if(acmframework2[a] > 30)
        return false;
    yakuFlags[75] = 1;
    return true;
  }

  /**
   * Values 10, 20 and anything from 30 up join none of the three groups. The hand passes when
   * exactly two groups appear.
   */
  private boolean checkTwoSuitsOnly(int[] acmframework2, int[] acmframework5) {
    int man = 0;
    int pin = 0;
    int sou = 0;
    for(int a = 1; a < acmframework2.length; a++) {
      if(acmframework2[a] < 10)
        man = 1;
      else if((acmframework2[a] > 10) && (acmframework2[a] < 20))
        pin = 1;
      else if((acmframework2[a] > 20) && (acmframework2[a] < 30))
        sou = 1;
    }
    if((man+pin+sou) == 2) {
      yakuFlags[74] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Values 1, 9, 11, 19, 21 and 29 are the ones with a last digit of 1 or 9 below 30.
   */
  private boolean checkTripleAtEnds(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // Any such value whose acmframework5 entry is 23 or more sets the flag at once, without a
    // canFormMelds test.
    for(int a = 1; a < acmframework2.length; a++)
      if((((acmframework2[a]%10) == 1) || ((acmframework2[a]%10) == 9)) && (acmframework2[a] < 30) && (acmframework5[a] >= 23)) {
        yakuFlags[72] = 1;
        return true;
      }
    // Only the first of 1, 9, 11, 19, 21, 29 held three or more times is tried. If canFormMelds
    // rejects it, the later values are not tried.
    if(handCounts[1] >= 3) {
      handCounts[1] = handCounts[1] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[9] >= 3) {
      handCounts[9] = handCounts[9] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[11] >= 3) {
      handCounts[11] = handCounts[11] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[19] >= 3) {
      handCounts[19] = handCounts[19] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[21] >= 3) {
      handCounts[21] = handCounts[21] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[29] >= 3) {
      handCounts[29] = handCounts[29] - 3;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkThreeSuitRuns(int[] acmframework2, int[] acmframework5) {
    // Counts removed by a block whose canFormMelds test fails are not put back, so later blocks
    // test reduced counts. Only the last block returns false by itself.
    countHandTiles(acmframework2, acmframework5);
    if((handCounts[1] >= 1) && (handCounts[2] >= 1) && (handCounts[3] >= 1) && (handCounts[7] >= 1) && (handCounts[8] >= 1) && (handCounts[9] >= 1)) {
      handCounts[1]--;
      handCounts[2]--;
      handCounts[3]--;
      handCounts[7]--;
      handCounts[8]--;
      handCounts[9]--;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[71] = 1;
        return true;
      }
    }
    if((handCounts[11] >= 1) && (handCounts[12] >= 1) && (handCounts[13] >= 1) && (handCounts[17] >= 1) && (handCounts[18] >= 1) && (handCounts[19] >= 1)) {
      handCounts[11]--;
      handCounts[12]--;
      handCounts[13]--;
      handCounts[17]--;
      handCounts[18]--;
      handCounts[19]--;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[71] = 1;
        return true;
      }
    }
    if((handCounts[21] >= 1) && (handCounts[22] >= 1) && (handCounts[23] >= 1) && (handCounts[27] >= 1) && (handCounts[28] >= 1) && (handCounts[29] >= 1)) {
      handCounts[21]--;
      handCounts[22]--;
      handCounts[23]--;
      handCounts[27]--;
      handCounts[28]--;
      handCounts[29]--;
      canTake = false;
      if(canFormMelds(handCounts)) {
        yakuFlags[71] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkSixRunInSuit(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // Only starts with a%10 at most 4 are tried, so a..a+5 stays inside one group of ten. For
    // example, a=4 covers 4..9 and a=24 covers 24..29, the highest index read.
    for(int a = 1; a < 30; a++)
      if(((a%10) <= 4) && (handCounts[a] >= 1) && (handCounts[a+1] >= 1) && (handCounts[a+2] >= 1) && (handCounts[a+3] >= 1) && (handCounts[a+4] >= 1) && (handCounts[a+5] >= 1)) {
        handCounts[a]--;
        handCounts[a+1]--;
        handCounts[a+2]--;
        handCounts[a+3]--;
        handCounts[a+4]--;
        handCounts[a+5]--;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[70] = 1;
          return true;
        }
        // Adds back the six removed tiles, so the next start value is tested from the same counts.
        handCounts[a]++;
        handCounts[a+1]++;
        handCounts[a+2]++;
        handCounts[a+3]++;
        handCounts[a+4]++;
        handCounts[a+5]++;
      }
    return false;
  }

  private boolean checkTripleRunShapes(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // a runs 1..7, so a+2 is at most 9 and each run stays below the next group of ten. For
    // example, a=3 tests 3,4,5 against 13,14,15, then 23,24,25, then 13,14,15 against 23,24,25.
    for(int a = 1; a < 8; a++) {
      if((handCounts[a] >= 1) && (handCounts[a+1] >= 1) && (handCounts[a+2] >= 1) && (handCounts[10+a] >= 1) && (handCounts[10+a+1] >= 1) && (handCounts[10+a+2] >= 1)) {
        handCounts[a]--;
        handCounts[a+1]--;
        handCounts[a+2]--;
        handCounts[10+a]--;
        handCounts[10+a+1]--;
        handCounts[10+a+2]--;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[69] = 1;
          return true;
        }
        handCounts[a]++;
        handCounts[a+1]++;
        handCounts[a+2]++;
        handCounts[a+10]++;
        handCounts[a+11]++;
        handCounts[a+12]++;
      }
      if((handCounts[a] >= 1) && (handCounts[a+1] >= 1) && (handCounts[a+2] >= 1) && (handCounts[20+a] >= 1) && (handCounts[20+a+1] >= 1) && (handCounts[20+a+2] >= 1)) {
        handCounts[a]--;
        handCounts[a+1]--;
        handCounts[a+2]--;
        handCounts[20+a]--;
        handCounts[20+a+1]--;
        handCounts[20+a+2]--;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[69] = 1;
          return true;
        }
        handCounts[a]++;
        handCounts[a+1]++;
        handCounts[a+2]++;
        handCounts[a+20]++;
        handCounts[a+21]++;
        handCounts[a+22]++;
      }
      if((handCounts[a+10] >= 1) && (handCounts[a+10+1] >= 1) && (handCounts[a+10+2] >= 1) && (handCounts[20+a] >= 1) && (handCounts[20+a+1] >= 1) && (handCounts[20+a+2] >= 1)) {
        handCounts[a+10]--;
        handCounts[a+10+1]--;
        handCounts[a+10+2]--;
        handCounts[20+a]--;
        handCounts[20+a+1]--;
        handCounts[20+a+2]--;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[69] = 1;
          return true;
        }
        handCounts[a+10]++;
        handCounts[a+10+1]++;
        handCounts[a+10+2]++;
        handCounts[a+20]++;
        handCounts[a+21]++;
        handCounts[a+22]++;
      }
    }
    return false;
  }

  private boolean checkHonorSetEleven(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    if((handCounts[31]+handCounts[32]+handCounts[33]+handCounts[34]) == 11) {
      yakuFlags[8] = 1;
      return true;
    }
    else
      return false;
  }

  private boolean checkDragonTriplet(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    if((handCounts[35]+handCounts[36]+handCounts[37]) == 8) {
      yakuFlags[9] = 1;
      return true;
    }
    else
      return false;
  }

  private boolean checkPairRuns(int[] acmframework2, int[] acmframework5) {
    // Each of the three blocks recounts first, so every pair-run test starts from the full hand
    // whatever the block before it did.
    for(int a = 1; a < 8; a++) {
      countHandTiles(acmframework2, acmframework5);
      if((handCounts[a] >= 2) && (handCounts[a+1] >= 2) && (handCounts[a+2] >= 2)) {
        handCounts[a] = handCounts[a] - 2;
        handCounts[a+1] = handCounts[a+1] - 2;
        handCounts[a+2] = handCounts[a+2] - 2;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[68] = 1;
          return true;
        }
        handCounts[a] = handCounts[a] + 2;
        handCounts[a+1] = handCounts[a+1] + 2;
        handCounts[a+2] = handCounts[a+2] + 2;
      }

      countHandTiles(acmframework2, acmframework5);
      if((handCounts[a+10] >= 2) && (handCounts[a+10+1] >= 2) && (handCounts[a+10+2] >= 2)) {
        handCounts[a+10] = handCounts[a+10] - 2;
        handCounts[a+10+1] = handCounts[a+10+1] - 2;
        handCounts[a+10+2] = handCounts[a+10+2] - 2;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[68] = 1;
          return true;
        }
        handCounts[a+10] = handCounts[a+10] + 2;
        handCounts[a+10+1] = handCounts[a+10+1] + 2;
        handCounts[a+10+2] = handCounts[a+10+2] + 2;
      }

      countHandTiles(acmframework2, acmframework5);
      if((handCounts[a+20] >= 2) && (handCounts[a+20+1] >= 2) && (handCounts[a+20+2] >= 2)) {
        handCounts[a+20] = handCounts[a+20] - 2;
        handCounts[a+20+1] = handCounts[a+20+1] - 2;
        handCounts[a+20+2] = handCounts[a+20+2] - 2;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[68] = 1;
          return true;
        }
        handCounts[a+20] = handCounts[a+20] + 2;
        handCounts[a+20+1] = handCounts[a+20+1] + 2;
        handCounts[a+20+2] = handCounts[a+20+2] + 2;
      }
    }
    return false;
  }

  private boolean checkNoTerminalsNoHonors(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // Only the six values ending in 1 or 9 below 30 are tested. Counts above 30 are not looked at.
    if((handCounts[1] == 0) && (handCounts[9] == 0) && (handCounts[11] == 0) && (handCounts[19] == 0) && (handCounts[21] == 0) && (handCounts[29] == 0)) {
      yakuFlags[67] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Counts sets two ways. Each acmframework5 entry equal to 23 adds to ccount and skips the next
   * two entries (a += 2 plus the loop step), so every such entry covers three slots. Each value
   * held exactly three times goes to tcount when canFormMelds accepts the rest.
   */
  private int countQuadSets(int[] acmframework2, int[] acmframework5) {
    int a = 0;
    int ccount = 0;
    for(a = 1; a < acmframework5.length; a++) {
      if(acmframework5[a] == 23) {
        ccount++;
        a = a + 2;
      }
    }
    int tcount = 0;
    countTiles(acmframework2, acmframework5);
    for(a = 1; a < handCounts.length; a++) {
      if(handCounts[a] == 3) {
        handCounts[a] = handCounts[a] - 3;
        canTake = false;
        if(canFormMelds(handCounts))
          tcount++;
        else
          handCounts[a] = handCounts[a] + 3;
        // Recounting after every test means each triple is tried against the whole hand, never
        // against counts already reduced by an earlier triple.
        countTiles(acmframework2, acmframework5);
      }
    }

    // The order of these tests decides the result. A tcount of 2 or 3 wins before tcount+ccount is
    // looked at, so two triples plus two entries of 23 returns 2, not 4. Any other total returns
    // -1 and sets no flag.
    if(tcount == 2) {
      yakuFlags[65] = 1;
      return 2;
    }
    else if(tcount == 3) {
      yakuFlags[32] = 1;
      return 3;
    }
    else if((tcount+ccount) == 4) {
      yakuFlags[11] = 1;
      return 4;
    }
    else
      return -1;
  }

  private boolean checkTripleAcrossSuits(int[] acmframework2, int[] acmframework5) {
    countTiles(acmframework2, acmframework5);
    // a runs 1..9, so the highest index read is a+20 = 29. Two triples are removed together, then
    // put back if canFormMelds fails.
    for(int a = 1; a < 10; a++) {
      if((handCounts[a] >= 3) && (handCounts[a+10] >= 3)) {
        handCounts[a] = handCounts[a] - 3;
        handCounts[a+10] = handCounts[a+10] - 3;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[64] = 1;
          return true;
        }
        handCounts[a] = handCounts[a] + 3;
        handCounts[a+10] = handCounts[a+10] + 3;
      }
      if((handCounts[a] >= 3) && (handCounts[a+20] >= 3)) {
        handCounts[a] = handCounts[a] - 3;
        handCounts[a+20] = handCounts[a+20] - 3;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[64] = 1;
          return true;

      }
        handCounts[a] = handCounts[a] + 3;
        handCounts[a+20] = handCounts[a+20] + 3;
      }
      if((handCounts[a+20] >= 3) && (handCounts[a+10] >= 3)) {
        handCounts[a+20] = handCounts[a+20] - 3;
        handCounts[a+10] = handCounts[a+10] - 3;
        canTake = false;
        if(canFormMelds(handCounts)) {
          yakuFlags[64] = 1;
          return true;
        }
        handCounts[a+20] = handCounts[a+20] + 3;
        handCounts[a+10] = handCounts[a+10] + 3;
      }
    }
    return false;
  }

  private boolean checkHasQuad(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    for(int a = 0; a < handCounts.length; a++) {
      // Only a count of exactly 4 passes.
      if(handCounts[a] == 4) {
        yakuFlags[63] = 1;
        return true;
      }
    }
    return false;
  }

  private boolean checkAllSimples(int[] acmframework2, int[] acmframework5) {
    // Starts at index 0, unlike most checks here, which start at 1.
    for(int a = 0; a < acmframework5.length; a++)
      if(acmframework5[a] > 10) {
        return false;
      }
    // Returns true even when flag 79 is already set. Only the setting of flag 61 is held back.
    if(yakuFlags[79] != 1) {
      yakuFlags[61] = 1;
    }
    return true;
  }

  private boolean checkWindTriplet(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // Exactly three is needed, so a value held four times does not pass.
    if(handCounts[31] == 3) {
      yakuFlags[60] = 1;
      return true;
    }
    else
      return false;
  }

  private boolean checkSeatWindTriplet(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // For a non-negative lastDelta the index is 31..34. For example, lastDelta 6 reads
    // handCounts[33]. This check sets no flag.
    if(handCounts[30+((lastDelta%4)+1)] == 3) {
      return true;
    }
    else
      return false;
  }

  private boolean checkDragonOrWindPair(int[] acmframework2, int[] acmframework5) {
    countHandTiles(acmframework2, acmframework5);
    // Exactly three of 35, 36 or 37 is needed. Four does not pass.
    if((handCounts[35] == 3) || (handCounts[36] == 3) || (handCounts[37] == 3)) {
      yakuFlags[58] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Index 0 is included in this scan.
   */
  private boolean checkNoHonorTiles(int[] acmframework2, int[] acmframework5) {
    for(int a = 0; a < acmframework5.length; a++)
      if((acmframework5[a] == 21) || (acmframework5[a] == 22) || (acmframework5[a] == 24))
        return false;
    yakuFlags[55] = 1;
    return true;
  }

  /**
   * Every entry from index 1 must be 20 or more in acmframework5.
   */
  private boolean checkAllHonors(int[] acmframework2, int[] acmframework5) {
    for(int a = 1; a < acmframework5.length; a++)
      if(acmframework5[a] < 20)
        return false;
    yakuFlags[51] = 1;
    return true;
  }

  /**
   * The reference group comes from the first of entries 1, 4, 7, 10, 13 whose value is below 30.
   * Values above 30 are allowed alongside any group. For example, [1]=32 and [4]=15 reject any
   * value below 10 or in 21..29.
   */
  private boolean checkSuitPureHand(int[] acmframework2, int[] acmframework5) {
    // Values of 10, 20 and 30 fall outside every range tested here.
    if(acmframework2[1] < 10) {
      for(int a = 1; a < acmframework2.length; a++)
        if((acmframework2[a] > 10) && (acmframework2[a] < 30))
          return false;
    }
    else if((acmframework2[1] > 10) && (acmframework2[1] < 20)) {
      for(int a = 1; a < acmframework2.length; a++)
        if((acmframework2[a] < 10) || ((acmframework2[a] > 20) && (acmframework2[a] < 30)))
          return false;
    }
    else if((acmframework2[1] > 20) && (acmframework2[1] < 30)) {
      for(int a = 1; a < acmframework2.length; a++)
        if(acmframework2[a] < 20)
          return false;
    }
    else if(acmframework2[1] > 30) {
      if(acmframework2[4] < 10) {
        for(int a = 1; a < acmframework2.length; a++)
          if((acmframework2[a] > 10) && (acmframework2[a] < 30))
            return false;
      }
      else if((acmframework2[4] > 10) && (acmframework2[4] < 20)) {
        for(int a = 1; a < acmframework2.length; a++)
          if((acmframework2[a] < 10) || ((acmframework2[a] > 20) && (acmframework2[a] < 30)))
            return false;
      }
      else if((acmframework2[4] > 20) && (acmframework2[4] < 30)) {
        for(int a = 1; a < acmframework2.length; a++)
          if(acmframework2[a] < 20)
            return false;
      }
      else if(acmframework2[4] > 30) {
        if(acmframework2[7] < 10) {
          for(int a = 1; a < acmframework2.length; a++)
            if((acmframework2[a] > 10) && (acmframework2[a] < 30))
              return false;
        }
        else if((acmframework2[7] > 10) && (acmframework2[7] < 20)) {
          for(int a = 1; a < acmframework2.length; a++)
            if((acmframework2[a] < 10) || ((acmframework2[a] > 20) && (acmframework2[a] < 30)))
              return false;
        }
        else if((acmframework2[7] > 20) && (acmframework2[7] < 30)) {
          for(int a = 1; a < acmframework2.length; a++)
            if(acmframework2[a] < 20)
              return false;
        }
        else if(acmframework2[7] > 30) {
          if(acmframework2[10] < 10) {
            for(int a = 1; a < acmframework2.length; a++)
              if((acmframework2[a] > 10) && (acmframework2[a] < 30))
              return false;
          }
          else if((acmframework2[10] > 10) && (acmframework2[10] < 20)) {
            for(int a = 1; a < acmframework2.length; a++)
              if((acmframework2[a] < 10) || ((acmframework2[a] > 20) && (acmframework2[a] < 30)))
                return false;
          }
          else if((acmframework2[10] > 20) && (acmframework2[10] < 30)) {
            for(int a = 1; a < acmframework2.length; a++)
              if(acmframework2[a] < 20)
                return false;
          }
          else if(acmframework2[10] > 30) {
            if(acmframework2[13] < 10) {
              for(int a = 1; a < acmframework2.length; a++)
                if((acmframework2[a] > 10) && (acmframework2[a] < 30))
                  return false;
            }
            else if((acmframework2[13] > 10) && (acmframework2[13] < 20)) {
              for(int a = 1; a < acmframework2.length; a++)
                if((acmframework2[a] < 10) || ((acmframework2[a] > 20) && (acmframework2[a] < 30)))
                  return false;
            }
            else if((acmframework2[13] > 20) && (acmframework2[13] < 30)) {
              for(int a = 1; a < acmframework2.length; a++)
                if(acmframework2[a] < 20)
                  return false;
            }
            else if(acmframework2[13] > 30) {
              return false;
            }
          }
        }
      }
    }
    yakuFlags[48] = 1;
    return true;
  }

}
