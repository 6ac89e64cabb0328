import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that also runs as a Runnable. The hand checks below share the handCounts and yakuFlags
 * buffers, so they must not run concurrently.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    private Image buttonImage;
    private Image backImage;
    private Image frontImage;
    private Image backgroundImage5;
    private int bonus3;
    private int[] scores;
    private Image buttonImage2;
    private Sprite fireSprite2;
    private Image backgroundImage4;
    private Image frameImage;
    private Image emceeImage;
    private Sprite counterSprite;
    private boolean handSorted = false;
    private int frame = 0;
    /**
     * Each check that matches writes 1 at its own index. Index 22 can also be given -1, so entries
     * are not limited to 0 and 1. The highest index written here is 53.
     */
    private int[] yakuFlags;
    private int[] counters2;
    private int[] patternCounts;
    /**
     * Indexed directly by tile code. The highest index read here is 37, so it needs at least 38
     * entries. The checks reduce it in place as they remove tiles.
     */
    private int[] handCounts;
    /**
     * Cleared before every canFormMelds call, so that call always starts with it false.
     */
    private boolean canTake = false;
    private SoundPlayer effectPlayerA;

    /**
     * Requires that no code 0 to 9 and none of the listed higher codes appear in the hand. On a
     * match it sets flag 39.
     */
    private boolean checkNoFirstSuit(int[] tiles, int[] levels) {
      // Counts are rebuilt first because earlier checks leave handCounts reduced.
      this.countHandTiles(tiles, levels);

      int winType;
      for(winType = 0; winType < 10; ++winType) {
         if (this.handCounts[winType] > 0) {
            return false;
         }
      }

      if (this.handCounts[11] <= 0 && this.handCounts[13] <= 0 && this.handCounts[17] <= 0 && this.handCounts[26] <= 0 && this.handCounts[27] <= 0 && this.handCounts[31] <= 0 && this.handCounts[32] <= 0 && this.handCounts[33] <= 0 && this.handCounts[34] <= 0 && this.handCounts[35] <= 0 && this.handCounts[36] <= 0) {
         this.yakuFlags[39] = 1;
         return true;
      }

      return false;
   }

   /**
    * Counts qualifying three-entry groups in tiles, then adds every code 35, 36 or 37 held exactly
    * three times. The total must be exactly 2.
    */
   private boolean checkTwoDragonSets(int[] tiles, int[] levels) {
      int winType = 0;

      int tileIndex;
      // Entry 0 is skipped, as in every loop over tiles here.
      for(tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] >= 35 && levels[tileIndex] > 22) {
            // Skips the next two entries so a group is counted once. Example: a match at index 4
            // means the next index checked is 7.
            tileIndex += 2;
            ++winType;
         }
      }

      // This uses countTiles, not countHandTiles, so these counts may cover a different set of
      // tiles.
      this.countTiles(tiles, levels);
      if (this.handCounts[35] == 3) {
         ++winType;
      }

      if (this.handCounts[36] == 3) {
         ++winType;
      }

      if (this.handCounts[37] == 3) {
         ++winType;
      }

      if (winType == 2) {
         this.yakuFlags[53] = 1;
         return true;
      }

      return false;
   }

   /**
    * The rank is tile % 10, and any code above 30 fails. Example: 23 has rank 3 and passes, but 14
    * fails. If tiles has only entry 0, the flag is set and true is returned. The four checks after
    * this one follow the same rule with other rank bounds.
    */
   private boolean checkAllLow(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 > 3 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.yakuFlags[26] = 1;
      return true;
   }

   /**
    * Only ranks 4 to 6 pass. Example: 15 passes, while 13 and 17 fail.
    */
   private boolean checkAllMiddle(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 <= 3 || tiles[tileIndex] % 10 >= 7 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.yakuFlags[25] = 1;
      return true;
   }

   /**
    * Only ranks 7 to 9 pass.
    */
   private boolean checkAllHigh(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 < 7 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.yakuFlags[24] = 1;
      return true;
   }

   /**
    * Only ranks 6 to 9 pass, so this overlaps with checkAllHigh.
    */
   private boolean checkAllSixToNine(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 < 6 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.yakuFlags[35] = 1;
      return true;
   }

   /**
    * Only ranks 1 to 4 pass, so this overlaps with checkAllLow.
    */
   private boolean checkAllOneToFour(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 > 4 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.yakuFlags[36] = 1;
      return true;
   }

   /**
    * Needs exactly four codes held three times each, and tiles[14] must be one of them. Tiles must
    * therefore have at least 15 entries.
    */
   private boolean checkFourSetsAndPair(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      int setCount = 0;

      for(int countIndex = 1; countIndex < this.handCounts.length; ++countIndex) {
         if (this.handCounts[countIndex] == 3) {
            ++setCount;
         }
      }

      if (setCount == 4 && this.handCounts[tiles[14]] == 3) {
         this.yakuFlags[47] = 1;
         return true;
      }

      return false;
   }

   /**
    * Looks for a triplet of the same rank in all three number suits. Example: 4, 14 and 24, each
    * held three times.
    */
   private boolean checkSameSequence(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int element = 1; element < 10; ++element) {
         if (this.handCounts[element] == 3 && this.handCounts[element + 10] == 3 && this.handCounts[element + 20] == 3) {
            this.yakuFlags[31] = 1;
            return true;
         }
      }

      return false;
   }

   private boolean checkAllHonors2(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] < 30) {
            return false;
         }
      }

      this.yakuFlags[31] = 1;
      return true;
   }

   /**
    * Counts the even codes below 30 held at least twice. A triplet counts too, and codes 0, 10 and
    * 20 are included. Example: 2, 4, 12, 16 and 28 give 5. A sixth code gives 6 and fails.
    */
   private boolean checkFiveEvenPairs(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      int evenCount = 0;

      int evenIt;
      for(evenIt = 0; evenIt < 30; ++evenIt) {
         if (this.handCounts[evenIt] >= 2 && evenIt % 2 == 0) {
            ++evenCount;
         }
      }

      if (evenCount == 5) {
         this.yakuFlags[20] = 1;
         return true;
      }

      return false;
   }

   /**
    * Checks codes 31 to 34. Exactly three of them must be held three times each.
    */
   private boolean checkFourWinds(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      int windCount = 0;
      if (this.handCounts[31] == 3) {
         ++windCount;
      }

      if (this.handCounts[32] == 3) {
         ++windCount;
      }

      if (this.handCounts[33] == 3) {
         ++windCount;
      }

      if (this.handCounts[34] == 3) {
         ++windCount;
      }

      if (windCount == 3) {
         this.yakuFlags[37] = 1;
         return true;
      }

      return false;
   }

   /**
    * Needs the same run start in each number suit. Example: with sequenceIndex 3 it looks for
    * 3-4-5, 13-14-15 and 23-24-25. The bound of 8 keeps sequenceIndex + 22 at 29 or below.
    */
   private boolean checkAllRunsTriple(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int sequenceIndex = 1; sequenceIndex < 8; ++sequenceIndex) {
         if (this.handCounts[sequenceIndex] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 10] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 20] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1) {
            // Removes the nine run tiles before testing whether the rest still form melds.
            this.handCounts[sequenceIndex]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 10]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 20]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[40] = 1;
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Tries six placements of three triplets across the suits. Example: the first block with
    * sequenceIndex 2 needs 2, 13 and 24 each held three times. The bounds stop the index from
    * going past 29 or into another suit's range.
    */
   private boolean checkTripletRuns(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int sequenceIndex = 1; sequenceIndex < 10; ++sequenceIndex) {
         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 11] == 3 && this.handCounts[sequenceIndex + 22] == 3) {
            // Counts are not restored after a failed meld test. Every later block in this loop
            // sees the reduced counts.
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 11] -= 3;
            this.handCounts[sequenceIndex + 22] -= 3;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 21] == 3 && this.handCounts[sequenceIndex + 12] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 21] -= 3;
            this.handCounts[sequenceIndex + 12] -= 3;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex >= 2 && sequenceIndex <= 8 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 9] == 3 && this.handCounts[sequenceIndex + 21] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 9] -= 3;
            this.handCounts[sequenceIndex + 21] -= 3;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex >= 2 && sequenceIndex <= 8 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 11] == 3 && this.handCounts[sequenceIndex + 19] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 19] -= 3;
            this.handCounts[sequenceIndex + 11] -= 3;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 9] == 3 && this.handCounts[sequenceIndex + 18] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 9] -= 3;
            this.handCounts[sequenceIndex + 18] -= 3;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 8] == 3 && this.handCounts[sequenceIndex + 19] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 8] -= 3;
            this.handCounts[sequenceIndex + 19] -= 3;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[41] = 1;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Tries six ways of placing three runs whose starts rise by one rank across the suits. Example:
    * the first block with sequenceIndex 1 needs 1-2-3, 12-13-14 and 23-24-25. The bound of 6 keeps
    * sequenceIndex + 24 at 29 or below.
    */
   private boolean checkStaggeredRuns(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int sequenceIndex = 1; sequenceIndex < 6; ++sequenceIndex) {
         if (this.handCounts[sequenceIndex] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 24] >= 1) {
            // As in checkTripletRuns, a failed meld test leaves these counts reduced for the
            // blocks that follow.
            this.handCounts[sequenceIndex]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 24]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 14] >= 1) {
            this.handCounts[sequenceIndex]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 14]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 10] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 24] >= 1) {
            this.handCounts[sequenceIndex + 10]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 24]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 10] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 14] >= 1) {
            this.handCounts[sequenceIndex + 10]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 4]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 20] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 4] >= 1) {
            this.handCounts[sequenceIndex + 20]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 4]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 20] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 14] >= 1) {
            this.handCounts[sequenceIndex + 20]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 14]--;
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
               this.yakuFlags[49] = 1;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * On a match it sets flag 23 and writes -1 into flag 22.
    */
   private boolean checkPairTriplet(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      // Find the first index holding a triplet
      int tilePair;
      // If no code below 30 is held three times, the loop ends with tilePair at 30.
      for(tilePair = 0; tilePair < 30; ++tilePair) {
         if (this.handCounts[tilePair] == 3) {
            break;
         }
      }

      if (tilePair > 30) {
         return false;
      }

      if (this.handCounts[tilePair] == 3 && this.handCounts[tilePair + 1] == 3 && this.handCounts[tilePair + 2] == 3) {
         for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
            if (tiles[tileIndex] == this.handCounts[tilePair] && levels[tileIndex] >= 22) {
               return false;
            }

            if (tiles[tileIndex] == this.handCounts[tilePair + 1] && levels[tileIndex] >= 22) {
               return false;
            }

            if (tiles[tileIndex] == this.handCounts[tilePair + 2] && levels[tileIndex] >= 22) {
               return false;
            }
         }

         this.handCounts[tilePair] -= 3;
         this.handCounts[tilePair + 1] -= 3;
         this.handCounts[tilePair + 2] -= 3;
         this.canTake = false;
         if (this.canFormMelds(this.handCounts)) {
            this.yakuFlags[23] = 1;
            this.yakuFlags[22] = -1;
            return true;
         }

         return false;
      }

      return false;
   }

   /**
    * Matches exact counts only: runs 1-2-3 and 7-9 in two suits, plus a pair of rank 5 in the
    * third. Example: 11, 12, 13, 17, 18, 19, 5, 5, 21, 22, 23, 27, 28, 29. Holding any of these
    * codes an extra time fails.
    */
   private boolean checkLongPattern(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      // This case covers the pair taken from the first suit. The inner test covers the pair from
      // the second and third suits.
      if (this.handCounts[11] != 1 || this.handCounts[12] != 1 || this.handCounts[13] != 1 || this.handCounts[17] != 1 || this.handCounts[18] != 1 || this.handCounts[19] != 1 || this.handCounts[5] != 2 || this.handCounts[21] != 1 || this.handCounts[22] != 1 || this.handCounts[23] != 1 || this.handCounts[27] != 1 || this.handCounts[28] != 1 || this.handCounts[29] != 1) {
         if (this.handCounts[1] == 1 && this.handCounts[2] == 1 && this.handCounts[3] == 1 && this.handCounts[7] == 1 && this.handCounts[8] == 1 && this.handCounts[9] == 1 && this.handCounts[15] == 2 && this.handCounts[21] == 1 && this.handCounts[22] == 1 && this.handCounts[23] == 1 && this.handCounts[27] == 1 && this.handCounts[28] == 1 && this.handCounts[29] == 1 || this.handCounts[11] == 1 && this.handCounts[12] == 1 && this.handCounts[13] == 1 && this.handCounts[17] == 1 && this.handCounts[18] == 1 && this.handCounts[19] == 1 && this.handCounts[25] == 2 && this.handCounts[1] == 1 && this.handCounts[2] == 1 && this.handCounts[3] == 1 && this.handCounts[7] == 1 && this.handCounts[8] == 1 && this.handCounts[9] == 1) {
            this.yakuFlags[28] = 1;
            return true;
         }

         return false;
      } else {
         this.yakuFlags[28] = 1;
         return true;
      }
   }

   /**
    * At least six tiles of rank 5 across the suits are required. Example: 5, 5, 15, 15, 25, 25
    * adds up to 6. The whole hand must then form melds with those tiles left in.
    */
   private boolean checkMajorSetPattern(int[] tiles, int[] levels) {
      this.canTake = false;
      this.countHandTiles(tiles, levels);
      if (this.handCounts[5] + this.handCounts[15] + this.handCounts[25] >= 6) {
         this.canTake = false;
         if (this.canFormMelds(this.handCounts)) {
            this.yakuFlags[30] = 1;
            return true;
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Looks for 1-2-3, 4-5-6 and 7-8-9, each in a different suit. Example: 1-2-3, 14-15-16 and
    * 27-28-29. Only the first placement that fits is removed. If its remainder fails the meld
    * test, the later placements are never tried.
    */
   private boolean checkSequencePattern(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      if (this.handCounts[1] >= 1 && this.handCounts[2] >= 1 && this.handCounts[3] >= 1 && this.handCounts[14] >= 1 && this.handCounts[15] >= 1 && this.handCounts[16] >= 1 && this.handCounts[27] >= 1 && this.handCounts[28] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[1]--;
         this.handCounts[2]--;
         this.handCounts[3]--;
         this.handCounts[14]--;
         this.handCounts[15]--;
         this.handCounts[16]--;
         this.handCounts[27]--;
         this.handCounts[28]--;
         this.handCounts[29]--;
      } else if (this.handCounts[1] >= 1 && this.handCounts[2] >= 1 && this.handCounts[3] >= 1 && this.handCounts[24] >= 1 && this.handCounts[25] >= 1 && this.handCounts[26] >= 1 && this.handCounts[17] >= 1 && this.handCounts[18] >= 1 && this.handCounts[19] >= 1) {
         this.handCounts[1]--;
         this.handCounts[2]--;
         this.handCounts[3]--;
         this.handCounts[24]--;
         this.handCounts[25]--;
         this.handCounts[26]--;
         this.handCounts[17]--;
         this.handCounts[18]--;
         this.handCounts[19]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[12] >= 1 && this.handCounts[13] >= 1 && this.handCounts[4] >= 1 && this.handCounts[5] >= 1 && this.handCounts[6] >= 1 && this.handCounts[27] >= 1 && this.handCounts[28] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[11]--;
         this.handCounts[12]--;
         this.handCounts[13]--;
         this.handCounts[4]--;
         this.handCounts[5]--;
         this.handCounts[6]--;
         this.handCounts[27]--;
         this.handCounts[28]--;
         this.handCounts[29]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[12] >= 1 && this.handCounts[13] >= 1 && this.handCounts[24] >= 1 && this.handCounts[25] >= 1 && this.handCounts[26] >= 1 && this.handCounts[7] >= 1 && this.handCounts[8] >= 1 && this.handCounts[9] >= 1) {
         this.handCounts[11]--;
         this.handCounts[12]--;
         this.handCounts[13]--;
         this.handCounts[24]--;
         this.handCounts[25]--;
         this.handCounts[26]--;
         this.handCounts[7]--;
         this.handCounts[8]--;
         this.handCounts[9]--;
      } else if (this.handCounts[21] >= 1 && this.handCounts[22] >= 1 && this.handCounts[23] >= 1 && this.handCounts[4] >= 1 && this.handCounts[5] >= 1 && this.handCounts[6] >= 1 && this.handCounts[17] >= 1 && this.handCounts[18] >= 1 && this.handCounts[19] >= 1) {
         this.handCounts[21]--;
         this.handCounts[22]--;
         this.handCounts[23]--;
         this.handCounts[4]--;
         this.handCounts[5]--;
         this.handCounts[6]--;
         this.handCounts[17]--;
         this.handCounts[18]--;
         this.handCounts[19]--;
      } else {
         if (this.handCounts[21] < 1 || this.handCounts[22] < 1 || this.handCounts[23] < 1 || this.handCounts[14] < 1 || this.handCounts[15] < 1 || this.handCounts[16] < 1 || this.handCounts[7] < 1 || this.handCounts[8] < 1 || this.handCounts[9] < 1) {
            return false;
         }

         this.handCounts[21]--;
         this.handCounts[22]--;
         this.handCounts[23]--;
         this.handCounts[14]--;
         this.handCounts[15]--;
         this.handCounts[16]--;
         this.handCounts[7]--;
         this.handCounts[8]--;
         this.handCounts[9]--;
      }

      this.canTake = false;
      if (this.canFormMelds(this.handCounts)) {
         this.yakuFlags[38] = 1;
         return true;
      }

      return false;
   }

   /**
    * Looks for ranks 1-4-7, 2-5-8 and 3-6-9, each in a different suit. Example: 1, 4, 7, 12, 15,
    * 18, 23, 26, 29. This uses countTiles rather than countHandTiles.
    */
   private boolean checkPatternNine(int[] tiles, int[] levels) {
      this.canTake = false;
      this.countTiles(tiles, levels);
      if (this.handCounts[1] >= 1 && this.handCounts[12] >= 1 && this.handCounts[23] >= 1 && this.handCounts[4] >= 1 && this.handCounts[15] >= 1 && this.handCounts[26] >= 1 && this.handCounts[7] >= 1 && this.handCounts[18] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[1]--;
         this.handCounts[4]--;
         this.handCounts[7]--;
         this.handCounts[12]--;
         this.handCounts[15]--;
         this.handCounts[18]--;
         this.handCounts[23]--;
         this.handCounts[26]--;
         this.handCounts[29]--;
      } else if (this.handCounts[1] >= 1 && this.handCounts[22] >= 1 && this.handCounts[13] >= 1 && this.handCounts[4] >= 1 && this.handCounts[25] >= 1 && this.handCounts[16] >= 1 && this.handCounts[7] >= 1 && this.handCounts[28] >= 1 && this.handCounts[19] >= 1) {
         this.handCounts[1]--;
         this.handCounts[4]--;
         this.handCounts[7]--;
         this.handCounts[22]--;
         this.handCounts[25]--;
         this.handCounts[28]--;
         this.handCounts[13]--;
         this.handCounts[16]--;
         this.handCounts[19]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[2] >= 1 && this.handCounts[23] >= 1 && this.handCounts[14] >= 1 && this.handCounts[5] >= 1 && this.handCounts[26] >= 1 && this.handCounts[17] >= 1 && this.handCounts[8] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[11]--;
         this.handCounts[14]--;
         this.handCounts[17]--;
         this.handCounts[2]--;
         this.handCounts[5]--;
         this.handCounts[8]--;
         this.handCounts[23]--;
         this.handCounts[26]--;
         this.handCounts[29]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[22] >= 1 && this.handCounts[3] >= 1 && this.handCounts[14] >= 1 && this.handCounts[25] >= 1 && this.handCounts[6] >= 1 && this.handCounts[17] >= 1 && this.handCounts[28] >= 1 && this.handCounts[9] >= 1) {
         this.handCounts[11]--;
         this.handCounts[14]--;
         this.handCounts[17]--;
         this.handCounts[22]--;
         this.handCounts[25]--;
         this.handCounts[28]--;
         this.handCounts[3]--;
         this.handCounts[6]--;
         this.handCounts[9]--;
      } else if (this.handCounts[21] >= 1 && this.handCounts[12] >= 1 && this.handCounts[3] >= 1 && this.handCounts[24] >= 1 && this.handCounts[15] >= 1 && this.handCounts[6] >= 1 && this.handCounts[27] >= 1 && this.handCounts[18] >= 1 && this.handCounts[9] >= 1) {
         this.handCounts[21]--;
         this.handCounts[24]--;
         this.handCounts[27]--;
         this.handCounts[12]--;
         this.handCounts[15]--;
         this.handCounts[18]--;
         this.handCounts[3]--;
         this.handCounts[6]--;
         this.handCounts[9]--;
      } else {
         if (this.handCounts[21] < 1 || this.handCounts[2] < 1 || this.handCounts[13] < 1 || this.handCounts[24] < 1 || this.handCounts[5] < 1 || this.handCounts[16] < 1 || this.handCounts[27] < 1 || this.handCounts[8] < 1 || this.handCounts[19] < 1) {
            return false;
         }

         this.handCounts[21]--;
         this.handCounts[24]--;
         this.handCounts[27]--;
         this.handCounts[2]--;
         this.handCounts[5]--;
         this.handCounts[8]--;
         this.handCounts[13]--;
         this.handCounts[16]--;
         this.handCounts[19]--;
      }

      // With exactly five tiles of codes 31 to 37 left, flag 33 is set without any meld test.
      // Example: 9 pattern tiles plus 5 such tiles make 14. Otherwise the remainder must form
      // melds for flag 34.
      if (this.handCounts[31] + this.handCounts[32] + this.handCounts[33] + this.handCounts[34] + this.handCounts[35] + this.handCounts[36] + this.handCounts[37] == 5) {
         this.yakuFlags[33] = 1;
         return true;
      } else {
         this.canTake = false;
         if (this.canFormMelds(this.handCounts)) {
            this.yakuFlags[34] = 1;
            return true;
         }

         return false;
      }
   }

}
