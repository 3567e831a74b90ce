package com.ralrerix.utils.crypto;

import com.ralrerix.utils.log.Level;

import java.util.Arrays;

public class CryptoHash {
	
	/**
	 * Runs one 64-byte block through the state. lMDbuf must hold five words and lquad_words
	 * sixteen, and lMDbuf is updated in place.
	 */
	private static final void compress(int lMDbuf[], int lquad_words[])
    {
        // Slots 0-4 are the left line's working registers and slots 5-9 are the right line's; both
        // lines start as copies of the same five state words.
        int ww[] = new int[10];
        // Per-step rotation amounts for the left line; r and rr below choose which message word
        // each left or right step reads.
        byte shift[] = {
            11, 14, 15, 12, 5, 8, 7, 9, 11, 13, 
            14, 15, 6, 7, 9, 8, 7, 6, 8, 13, 
            11, 9, 7, 15, 7, 12, 15, 9, 11, 7, 
            13, 12, 11, 13, 6, 7, 14, 9, 13, 15, 
            14, 8, 13, 6, 5, 12, 7, 5, 11, 12, 
            14, 15, 14, 15, 9, 8, 9, 14, 5, 6, 
            8, 6, 5, 12, 9, 15, 5, 11, 6, 8, 
            13, 12, 5, 12, 13, 14, 11, 8, 5, 6
        };
        byte r[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
            10, 11, 12, 13, 14, 15, 7, 4, 13, 1, 
            10, 6, 15, 3, 12, 0, 9, 5, 2, 14, 
            11, 8, 3, 10, 14, 4, 9, 15, 8, 1, 
            2, 7, 0, 6, 13, 11, 5, 12, 1, 9, 
            11, 10, 0, 8, 12, 4, 13, 3, 7, 15, 
            14, 5, 6, 2, 4, 0, 5, 9, 7, 12, 
            2, 10, 14, 1, 3, 8, 11, 6, 15, 13
        };
        byte rr[] = {
            5, 14, 7, 0, 9, 2, 11, 4, 13, 6, 
            15, 8, 1, 10, 3, 12, 6, 11, 3, 7, 
            0, 13, 5, 10, 14, 15, 8, 12, 4, 9, 
            1, 2, 15, 5, 1, 3, 7, 14, 6, 9, 
            11, 8, 12, 2, 10, 0, 4, 13, 8, 6, 
            4, 1, 3, 11, 15, 0, 5, 12, 2, 13, 
            9, 7, 10, 14, 12, 15, 10, 4, 1, 5, 
            8, 7, 6, 2, 13, 14, 0, 3, 9, 11
        };
        // rotation amounts for the parallel (right) line
        byte rshift[] = {
            8, 9, 9, 11, 13, 15, 15, 5, 7, 7, 
            8, 11, 14, 14, 12, 6, 9, 13, 15, 7, 
            12, 8, 9, 11, 7, 7, 12, 7, 6, 15, 
            13, 11, 9, 7, 15, 11, 8, 6, 6, 14, 
            12, 13, 5, 14, 13, 13, 7, 5, 15, 5, 
            8, 11, 14, 14, 6, 14, 6, 9, 12, 9, 
            12, 5, 15, 8, 8, 5, 12, 9, 12, 5, 
            14, 6, 8, 13, 6, 5, 15, 13, 11, 11
        };
        int i;
        // Fills ww[0..4] and ww[5..9] with the same five state words.
        for(int j = 0; j < 2; j++)
        {
            for(i = 0; i < 5; i++)
                ww[i + j * 5] = lMDbuf[i];

        }
  
        // Each step's first five arguments name registers A to E, and shifting them by one
        // position per step rotates the register roles instead of moving values, so these calls
        // must stay in this order. The left line touches only slots 0-4.
        FF(0, 1, 2, 3, 4, lquad_words[0], shift[0], ww);
        FF(4, 0, 1, 2, 3, lquad_words[1], shift[1], ww);
        FF(3, 4, 0, 1, 2, lquad_words[2], shift[2], ww);
        FF(2, 3, 4, 0, 1, lquad_words[3], shift[3], ww);
        FF(1, 2, 3, 4, 0, lquad_words[4], shift[4], ww);
        FF(0, 1, 2, 3, 4, lquad_words[5], shift[5], ww);
        FF(4, 0, 1, 2, 3, lquad_words[6], shift[6], ww);
        FF(3, 4, 0, 1, 2, lquad_words[7], shift[7], ww);
        FF(2, 3, 4, 0, 1, lquad_words[8], shift[8], ww);
        FF(1, 2, 3, 4, 0, lquad_words[9], shift[9], ww);
        FF(0, 1, 2, 3, 4, lquad_words[10], shift[10], ww);
        FF(4, 0, 1, 2, 3, lquad_words[11], shift[11], ww);
        FF(3, 4, 0, 1, 2, lquad_words[12], shift[12], ww);
        FF(2, 3, 4, 0, 1, lquad_words[13], shift[13], ww);
        FF(1, 2, 3, 4, 0, lquad_words[14], shift[14], ww);
        FF(0, 1, 2, 3, 4, lquad_words[15], shift[15], ww);
  
        // Each group of sixteen steps uses a different mixing function and added constant; from
        // step 16 on, r picks the message word.
        GG(4, 0, 1, 2, 3, lquad_words[r[16]], shift[16], ww);
        GG(3, 4, 0, 1, 2, lquad_words[r[17]], shift[17], ww);
        GG(2, 3, 4, 0, 1, lquad_words[r[18]], shift[18], ww);
        GG(1, 2, 3, 4, 0, lquad_words[r[19]], shift[19], ww);
        GG(0, 1, 2, 3, 4, lquad_words[r[20]], shift[20], ww);
        GG(4, 0, 1, 2, 3, lquad_words[r[21]], shift[21], ww);
        GG(3, 4, 0, 1, 2, lquad_words[r[22]], shift[22], ww);
        GG(2, 3, 4, 0, 1, lquad_words[r[23]], shift[23], ww);
        GG(1, 2, 3, 4, 0, lquad_words[r[24]], shift[24], ww);
        GG(0, 1, 2, 3, 4, lquad_words[r[25]], shift[25], ww);
        GG(4, 0, 1, 2, 3, lquad_words[r[26]], shift[26], ww);
        GG(3, 4, 0, 1, 2, lquad_words[r[27]], shift[27], ww);
        GG(2, 3, 4, 0, 1, lquad_words[r[28]], shift[28], ww);
        GG(1, 2, 3, 4, 0, lquad_words[r[29]], shift[29], ww);
        GG(0, 1, 2, 3, 4, lquad_words[r[30]], shift[30], ww);
        GG(4, 0, 1, 2, 3, lquad_words[r[31]], shift[31], ww);
        
        HH(3, 4, 0, 1, 2, lquad_words[r[32]], shift[32], ww);
        HH(2, 3, 4, 0, 1, lquad_words[r[33]], shift[33], ww);
        HH(1, 2, 3, 4, 0, lquad_words[r[34]], shift[34], ww);
        HH(0, 1, 2, 3, 4, lquad_words[r[35]], shift[35], ww);
        HH(4, 0, 1, 2, 3, lquad_words[r[36]], shift[36], ww);
        HH(3, 4, 0, 1, 2, lquad_words[r[37]], shift[37], ww);
        HH(2, 3, 4, 0, 1, lquad_words[r[38]], shift[38], ww);
        HH(1, 2, 3, 4, 0, lquad_words[r[39]], shift[39], ww);
        HH(0, 1, 2, 3, 4, lquad_words[r[40]], shift[40], ww);
        HH(4, 0, 1, 2, 3, lquad_words[r[41]], shift[41], ww);
        HH(3, 4, 0, 1, 2, lquad_words[r[42]], shift[42], ww);
        HH(2, 3, 4, 0, 1, lquad_words[r[43]], shift[43], ww);
        HH(1, 2, 3, 4, 0, lquad_words[r[44]], shift[44], ww);
        HH(0, 1, 2, 3, 4, lquad_words[r[45]], shift[45], ww);
        HH(4, 0, 1, 2, 3, lquad_words[r[46]], shift[46], ww);
        HH(3, 4, 0, 1, 2, lquad_words[r[47]], shift[47], ww);
        
        II(2, 3, 4, 0, 1, lquad_words[r[48]], shift[48], ww);
        II(1, 2, 3, 4, 0, lquad_words[r[49]], shift[49], ww);
        II(0, 1, 2, 3, 4, lquad_words[r[50]], shift[50], ww);
        II(4, 0, 1, 2, 3, lquad_words[r[51]], shift[51], ww);
        II(3, 4, 0, 1, 2, lquad_words[r[52]], shift[52], ww);
        II(2, 3, 4, 0, 1, lquad_words[r[53]], shift[53], ww);
        II(1, 2, 3, 4, 0, lquad_words[r[54]], shift[54], ww);
        II(0, 1, 2, 3, 4, lquad_words[r[55]], shift[55], ww);
        II(4, 0, 1, 2, 3, lquad_words[r[56]], shift[56], ww);
        II(3, 4, 0, 1, 2, lquad_words[r[57]], shift[57], ww);
        II(2, 3, 4, 0, 1, lquad_words[r[58]], shift[58], ww);
        II(1, 2, 3, 4, 0, lquad_words[r[59]], shift[59], ww);
        II(0, 1, 2, 3, 4, lquad_words[r[60]], shift[60], ww);
        II(4, 0, 1, 2, 3, lquad_words[r[61]], shift[61], ww);
        II(3, 4, 0, 1, 2, lquad_words[r[62]], shift[62], ww);
        II(2, 3, 4, 0, 1, lquad_words[r[63]], shift[63], ww);
        
        JJ(1, 2, 3, 4, 0, lquad_words[r[64]], shift[64], ww);
        JJ(0, 1, 2, 3, 4, lquad_words[r[65]], shift[65], ww);
        JJ(4, 0, 1, 2, 3, lquad_words[r[66]], shift[66], ww);
        JJ(3, 4, 0, 1, 2, lquad_words[r[67]], shift[67], ww);
        JJ(2, 3, 4, 0, 1, lquad_words[r[68]], shift[68], ww);
        JJ(1, 2, 3, 4, 0, lquad_words[r[69]], shift[69], ww);
        JJ(0, 1, 2, 3, 4, lquad_words[r[70]], shift[70], ww);
        JJ(4, 0, 1, 2, 3, lquad_words[r[71]], shift[71], ww);
        JJ(3, 4, 0, 1, 2, lquad_words[r[72]], shift[72], ww);
        JJ(2, 3, 4, 0, 1, lquad_words[r[73]], shift[73], ww);
        JJ(1, 2, 3, 4, 0, lquad_words[r[74]], shift[74], ww);
        JJ(0, 1, 2, 3, 4, lquad_words[r[75]], shift[75], ww);
        JJ(4, 0, 1, 2, 3, lquad_words[r[76]], shift[76], ww);
        JJ(3, 4, 0, 1, 2, lquad_words[r[77]], shift[77], ww);
        JJ(2, 3, 4, 0, 1, lquad_words[r[78]], shift[78], ww);
        JJ(1, 2, 3, 4, 0, lquad_words[r[79]], shift[79], ww);
        
        // The right line repeats 80 steps on slots 5-9 using rr and rshift, and runs its mixing
        // functions in the opposite order, J first and F last.
        JJJ(5, 6, 7, 8, 9, lquad_words[rr[0]], rshift[0], ww);
        JJJ(9, 5, 6, 7, 8, lquad_words[rr[1]], rshift[1], ww);
        JJJ(8, 9, 5, 6, 7, lquad_words[rr[2]], rshift[2], ww);
        JJJ(7, 8, 9, 5, 6, lquad_words[rr[3]], rshift[3], ww);
        JJJ(6, 7, 8, 9, 5, lquad_words[rr[4]], rshift[4], ww);
        JJJ(5, 6, 7, 8, 9, lquad_words[rr[5]], rshift[5], ww);
        JJJ(9, 5, 6, 7, 8, lquad_words[rr[6]], rshift[6], ww);
        JJJ(8, 9, 5, 6, 7, lquad_words[rr[7]], rshift[7], ww);
        JJJ(7, 8, 9, 5, 6, lquad_words[rr[8]], rshift[8], ww);
        JJJ(6, 7, 8, 9, 5, lquad_words[rr[9]], rshift[9], ww);
        JJJ(5, 6, 7, 8, 9, lquad_words[rr[10]], rshift[10], ww);
        JJJ(9, 5, 6, 7, 8, lquad_words[rr[11]], rshift[11], ww);
        JJJ(8, 9, 5, 6, 7, lquad_words[rr[12]], rshift[12], ww);
        JJJ(7, 8, 9, 5, 6, lquad_words[rr[13]], rshift[13], ww);
        JJJ(6, 7, 8, 9, 5, lquad_words[rr[14]], rshift[14], ww);
        JJJ(5, 6, 7, 8, 9, lquad_words[rr[15]], rshift[15], ww);
        
        III(9, 5, 6, 7, 8, lquad_words[rr[16]], rshift[16], ww);
        III(8, 9, 5, 6, 7, lquad_words[rr[17]], rshift[17], ww);
        III(7, 8, 9, 5, 6, lquad_words[rr[18]], rshift[18], ww);
        III(6, 7, 8, 9, 5, lquad_words[rr[19]], rshift[19], ww);
        III(5, 6, 7, 8, 9, lquad_words[rr[20]], rshift[20], ww);
        III(9, 5, 6, 7, 8, lquad_words[rr[21]], rshift[21], ww);
        III(8, 9, 5, 6, 7, lquad_words[rr[22]], rshift[22], ww);
        III(7, 8, 9, 5, 6, lquad_words[rr[23]], rshift[23], ww);
        III(6, 7, 8, 9, 5, lquad_words[rr[24]], rshift[24], ww);
        III(5, 6, 7, 8, 9, lquad_words[rr[25]], rshift[25], ww);
        III(9, 5, 6, 7, 8, lquad_words[rr[26]], rshift[26], ww);
        III(8, 9, 5, 6, 7, lquad_words[rr[27]], rshift[27], ww);
        III(7, 8, 9, 5, 6, lquad_words[rr[28]], rshift[28], ww);
        III(6, 7, 8, 9, 5, lquad_words[rr[29]], rshift[29], ww);
        III(5, 6, 7, 8, 9, lquad_words[rr[30]], rshift[30], ww);
        III(9, 5, 6, 7, 8, lquad_words[rr[31]], rshift[31], ww);
        
        HHH(8, 9, 5, 6, 7, lquad_words[rr[32]], rshift[32], ww);
        HHH(7, 8, 9, 5, 6, lquad_words[rr[33]], rshift[33], ww);
        HHH(6, 7, 8, 9, 5, lquad_words[rr[34]], rshift[34], ww);
        HHH(5, 6, 7, 8, 9, lquad_words[rr[35]], rshift[35], ww);
        HHH(9, 5, 6, 7, 8, lquad_words[rr[36]], rshift[36], ww);
        HHH(8, 9, 5, 6, 7, lquad_words[rr[37]], rshift[37], ww);
        HHH(7, 8, 9, 5, 6, lquad_words[rr[38]], rshift[38], ww);
        HHH(6, 7, 8, 9, 5, lquad_words[rr[39]], rshift[39], ww);
        HHH(5, 6, 7, 8, 9, lquad_words[rr[40]], rshift[40], ww);
        HHH(9, 5, 6, 7, 8, lquad_words[rr[41]], rshift[41], ww);
        HHH(8, 9, 5, 6, 7, lquad_words[rr[42]], rshift[42], ww);
        HHH(7, 8, 9, 5, 6, lquad_words[rr[43]], rshift[43], ww);
        HHH(6, 7, 8, 9, 5, lquad_words[rr[44]], rshift[44], ww);
        HHH(5, 6, 7, 8, 9, lquad_words[rr[45]], rshift[45], ww);
        HHH(9, 5, 6, 7, 8, lquad_words[rr[46]], rshift[46], ww);
        HHH(8, 9, 5, 6, 7, lquad_words[rr[47]], rshift[47], ww);
        
        GGG(7, 8, 9, 5, 6, lquad_words[rr[48]], rshift[48], ww);
        GGG(6, 7, 8, 9, 5, lquad_words[rr[49]], rshift[49], ww);
        GGG(5, 6, 7, 8, 9, lquad_words[rr[50]], rshift[50], ww);
        GGG(9, 5, 6, 7, 8, lquad_words[rr[51]], rshift[51], ww);
        GGG(8, 9, 5, 6, 7, lquad_words[rr[52]], rshift[52], ww);
        GGG(7, 8, 9, 5, 6, lquad_words[rr[53]], rshift[53], ww);
        GGG(6, 7, 8, 9, 5, lquad_words[rr[54]], rshift[54], ww);
        GGG(5, 6, 7, 8, 9, lquad_words[rr[55]], rshift[55], ww);
        GGG(9, 5, 6, 7, 8, lquad_words[rr[56]], rshift[56], ww);
        GGG(8, 9, 5, 6, 7, lquad_words[rr[57]], rshift[57], ww);
        GGG(7, 8, 9, 5, 6, lquad_words[rr[58]], rshift[58], ww);
        GGG(6, 7, 8, 9, 5, lquad_words[rr[59]], rshift[59], ww);
        GGG(5, 6, 7, 8, 9, lquad_words[rr[60]], rshift[60], ww);
        GGG(9, 5, 6, 7, 8, lquad_words[rr[61]], rshift[61], ww);
        GGG(8, 9, 5, 6, 7, lquad_words[rr[62]], rshift[62], ww);
        GGG(7, 8, 9, 5, 6, lquad_words[rr[63]], rshift[63], ww);
        
        FFF(6, 7, 8, 9, 5, lquad_words[rr[64]], rshift[64], ww);
        FFF(5, 6, 7, 8, 9, lquad_words[rr[65]], rshift[65], ww);
        FFF(9, 5, 6, 7, 8, lquad_words[rr[66]], rshift[66], ww);
        FFF(8, 9, 5, 6, 7, lquad_words[rr[67]], rshift[67], ww);
        FFF(7, 8, 9, 5, 6, lquad_words[rr[68]], rshift[68], ww);
        FFF(6, 7, 8, 9, 5, lquad_words[rr[69]], rshift[69], ww);
        FFF(5, 6, 7, 8, 9, lquad_words[rr[70]], rshift[70], ww);
        FFF(9, 5, 6, 7, 8, lquad_words[rr[71]], rshift[71], ww);
        FFF(8, 9, 5, 6, 7, lquad_words[rr[72]], rshift[72], ww);
        FFF(7, 8, 9, 5, 6, lquad_words[rr[73]], rshift[73], ww);
        FFF(6, 7, 8, 9, 5, lquad_words[rr[74]], rshift[74], ww);
        FFF(5, 6, 7, 8, 9, lquad_words[rr[75]], rshift[75], ww);
        FFF(9, 5, 6, 7, 8, lquad_words[rr[76]], rshift[76], ww);
        FFF(8, 9, 5, 6, 7, lquad_words[rr[77]], rshift[77], ww);
        FFF(7, 8, 9, 5, 6, lquad_words[rr[78]], rshift[78], ww);
        FFF(6, 7, 8, 9, 5, lquad_words[rr[79]], rshift[79], ww);
       
        // Combines both lines into the new state: each new word is one old state word plus one
        // register from each line. ww[8] holds the new word 0 for now because lMDbuf[1] is
        // overwritten next, and lMDbuf[0] is read for the new word 4 before the last assignment
        // replaces it.
        ww[8] += ww[2] + lMDbuf[1];
        lMDbuf[1] = lMDbuf[2] + ww[3] + ww[9];
        lMDbuf[2] = lMDbuf[3] + ww[4] + ww[5];
        lMDbuf[3] = lMDbuf[4] + ww[0] + ww[6];
        lMDbuf[4] = lMDbuf[0] + ww[1] + ww[7];
        lMDbuf[0] = ww[8];
        
        return;
    }
	
	/**
	 * Bitwise XOR of all three words; used by the first left group and the last right group.
	 */
	private static final int F(int lmx, int lmy, int lmz)
    {
        return lmx ^ lmy ^ lmz;
    }
	
	/**
	 * One step: A += F(B,C,D) + X, then A is rotated left by S and E is added, and C is rotated
	 * left by 10. The first five arguments are indices into lmbuf, which is changed in place, and
	 * int overflow wraps modulo 2^32 as the step needs.
	 */
	private static final void FF(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[] = lmbuf;
        tempbuf[lmA] += F(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
	
	/**
	 * Same step as FF with no added constant, used by the right line.
	 */
	private static final void FFF(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[] = lmbuf;
        tempbuf[lmA] += F(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
	
	/**
	 * Bitwise select: each bit comes from y where x is 1 and from z where x is 0; for x=1100,
	 * y=1010, z=0101 the result is 1001.
	 */
	private static final int G(int lmx, int lmy, int lmz)
    {
        return lmx & lmy | ~lmx & lmz;
    }
	/**
	 * Wraps the string in CryptoData, hashes all of its data at the default 20-byte length, and
	 * returns hexEncode's text of the digest.
	 */
	public static final String getSignature(String in) {
		CryptoData inputData = new CryptoData(in);
		CryptoData resultData = ripemd160(inputData);
		String ret = resultData.hexEncode();
		return ret;
	}
	
	/**
	 * Like FF but mixes with G and adds a fixed constant before the rotation.
	 */
	private static final void GG(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += G(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x5a827999;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
	
	/**
	 * The right-line form of the G step, with its own constant.
	 */
	private static final void GGG(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int[] lmbuf)
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += G(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x7a6d76e9;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
	
	/**
	 * Each bit is z inverted, except where x is 0 and y is 1; there z passes through unchanged.
	 */
	private static final int H(int lmx, int lmy, int lmz)
    {
        return (lmx | ~lmy) ^ lmz;
    }
	
	private static final void HH(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += H(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x6ed9eba1;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
	
	private static final void HHH(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += H(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x6d703ef3;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
    
    /**
     * Bitwise select with z as the selector: bits come from x where z is 1 and from y where z is
     * 0.
     */
    private static final int I(int lmx, int lmy, int lmz)
    {
        return lmx & lmz | lmy & ~lmz;
    }
    
    private static final void II(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += I(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x8f1bbcdc;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
    
    private static final void III(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += I(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x5c4dd124;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
    
    /**
     * Each bit is x inverted, except where y is 0 and z is 1; there x passes through unchanged.
     */
    private static final int J(int lmx, int lmy, int lmz)
    {
        return lmx ^ (lmy | ~lmz);
    }
    
    private static final void JJ(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += J(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0xa953fd4e;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
    
    private static final void JJJ(int lmA, int lmB, int lmC, int lmD, int lmE, int lmX, int lmS, int lmbuf[])
    {
		int tempbuf[]=lmbuf;
        tempbuf[lmA] += J(tempbuf[lmB], tempbuf[lmC], tempbuf[lmD]) + lmX + 0x50a28be6;
        tempbuf[lmA] = ROL(tempbuf[lmA], lmS) + tempbuf[lmE];
        tempbuf[lmC] = ROL(tempbuf[lmC], 10);
    }
	
    
    /**
     * Pads the trailing bytes, appends the length, and compresses the final one or two blocks into
     * ldigest. ldata holds only the bytes left after the full blocks, so it is under 64 bytes, or
     * null when none remain; llength is the total byte count.
     */
    private static final void mdFinish(int ldigest[], byte ldata[], int llength)
    {
        int i, idx, qw_count, ldataLength;
        int lquad_words[] = new int[16];

        if(ldata == null)
            ldataLength = 0;
        else
            ldataLength = ldata.length;
        
        // Packs the leftover bytes into words little-endian: byte i lands in word i/4 at bits
        // 8*(i%4), so i=5 goes to word 1, bits 8-15.
        idx = ldataLength & 0x3f;
        for(i = 0; i < idx; i++)
            lquad_words[(i & ~3) >>> 2] ^= (ldata[i] & 255) << 8 * (i & 3);

        // Appends the 0x80 marker byte right after the data: for idx=5, word 1 gets bit 15 set,
        // which is 0x8000. An empty remainder sets bit 7 of word 0.
        qw_count = idx & ~3;
        qw_count = qw_count >>> 2;
        qw_count = qw_count & 0xf;
        lquad_words[qw_count] ^= 1 << 8 * (idx & 3) + 7;
        // Words 14 and 15 hold the length, so a remainder over 55 bytes leaves no room for it.
        // That block is compressed, and a zeroed block carries the length. With 60 bytes left, the
        // marker lands in word 15 and a second block follows.
        if((ldataLength & 63) > 55)
        {
            compress(ldigest, lquad_words);
            for(i = 0; i < 16; i++)
                lquad_words[i] = 0;

        }
        // the high length word takes the total length passed in, not the remaining bytes
        lquad_words[14] = ldataLength << 3;
        // Word 15 takes the top three bits of the remaining count, which are zero when fewer than
        // 64 bytes remain, ORed with the total length times 8. A total of 2^29 bytes or more loses
        // its high bits in that shift.
        lquad_words[15] = ((ldataLength & 0xe0000000) >>> 29) | (llength << 3);
        compress(ldigest, lquad_words);
    }
    
    /**
     * Seeds the five state words with fixed starting values; this must run before the first
     * compress.
     */
    private static final void mdInit(int ldigest[])
    {
        ldigest[0] = 0x67452301;
        ldigest[1] = 0xefcdab89;
        ldigest[2] = 0x98badcfe;
        ldigest[3] = 0x10325476;
        ldigest[4] = 0xc3d2e1f0;
    }
    
    /**
     * Rotates value left by numBits: the left shift supplies the upper part, and the unsigned
     * right shift by 32-numBits brings the top bits back to the bottom. For value 0x80000001 and 1
     * bit, the result is 0x00000003.
     */
    private static final int ROL(int value, int numBits)
    {
        return value << numBits | (value & ~((1 << numBits) - 1)) >>> 32 - numBits;
    }
    
    
    
    
    /**
     * Hashes all of dat's bytes and returns the full 20-byte digest.
     */
    static final  CryptoData ripemd160(CryptoData dat)
    {
        return ripemd160(dat, 20, dat.getData().length);
    }
    
    /**
     * Hashes all of dat's bytes, keeping only the first inMaxHashLength digest bytes when that
     * value is 1 to 19.
     */
    static final  CryptoData ripemd160(CryptoData dat, int inMaxHashLength)
    {
        return ripemd160(dat, inMaxHashLength, dat.getData().length);
    }
    
    /**
     * Hashes the first lSourceDataLength bytes of dat and wraps the resulting bytes in a new
     * CryptoData.
     */
    static final  CryptoData ripemd160(CryptoData dat, int inMaxHashLength, int lSourceDataLength)
    {
        CryptoData lEncryptedData = new CryptoData(ripemd160(dat.getData(), inMaxHashLength, lSourceDataLength));
        return lEncryptedData;
    }

    /**
     * Hashes the first lSourceDataLength bytes of ldata; a requested length over the digest's 20
     * bytes is logged as severe, and the full 20 bytes are returned.
     */
    static final  byte[] ripemd160(byte ldata[], int inMaxHashLength, int lSourceDataLength)
    {
    	// A requested length above 20 is logged but not rejected.
    	if (inMaxHashLength>20)
    	{
    		// The logged message includes the whole input array as text, along with both lengths.
    		Log.logger.logp(Level.SEVERE,"com.ralrerix.utils.crypto.CryptoHash","ripemd160(byte[] lData, int inMaxHashLength, int lSourceDataLength)",Arrays.toString(ldata)+"\n"+"inMaxHashLength: "+inMaxHashLength+"\n"+"lSourceDataLength: "+lSourceDataLength,new Exception("inMaxHashLength > 20"));
    	}
    	
        // currentHash is the five-word chaining state: mdInit seeds it, and compress and mdFinish
        // update it in place.
        int []currentHash = new int[5];

        mdInit(currentHash);
        int offset;
        byte[] laDataBuffer = null;
        int[] lquad_words;
        
        int lnDataBytes = lSourceDataLength;
        // Precondition: lSourceDataLength must not exceed ldata.length, or the block reads or the
        // copy below throw an index-out-of-bounds exception. For example, 130 bytes give 2 full
        // blocks and 2 leftover bytes.
        int lnBlocks = lnDataBytes / 64;
        int lBlockSize = 64;
        offset = 0;
        int lnTemBytes = lnDataBytes;

        // Each full block becomes 16 little-endian words read from byte offset*64.
        for(; offset < lnBlocks; offset++)
        {
            lquad_words = CryptoPortUtils.byteArrayToIntArray(ldata, offset * 64, 16);
            compress(currentHash, lquad_words);
            lnTemBytes -= lBlockSize;
        }

        // The leftover bytes are copied into their own array. When the length is a multiple of 64,
        // including zero, null is passed, and mdFinish treats it as zero bytes.
        if(lnDataBytes > offset * 64)
        {
            laDataBuffer = new byte[lnDataBytes - offset * 64];
            System.arraycopy(ldata, offset * 64, laDataBuffer, 0, lnDataBytes - offset * 64);
        } else
        {
            laDataBuffer = null;
        }
        mdFinish(currentHash, laDataBuffer, lnDataBytes);
        // The state words are written out little-endian at four bytes each, giving 20 bytes.
        byte[] llocal_hash = CryptoPortUtils.intArrayToByteArray(currentHash, 0, 5);
        
        byte[] lResultHash = llocal_hash;
        
        // Only a length from 1 to 19 truncates; 0, negative values, 20 and anything larger return
        // all 20 bytes. With inMaxHashLength=8, the first 8 bytes are kept.
        if (inMaxHashLength > 0 && inMaxHashLength < 20)
        {
          lResultHash = new byte[inMaxHashLength];
          System.arraycopy(llocal_hash, 0, lResultHash, 0, inMaxHashLength);
        }
        
      if (lResultHash.length>20)
      {
    	  Log.logger.logp(Level.SEVERE,"com.ralrerix.utils.crypto.CryptoHash","ripemd160(byte[] lData, int inMaxHashLength, int lSourceDataLength)",Arrays.toString(lResultHash)+"\n"+"inMaxHashLength:"+inMaxHashLength,new Exception("lResultHash > 20"));
      }
        
        return lResultHash;
    }
}
