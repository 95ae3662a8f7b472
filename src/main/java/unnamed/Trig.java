package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Fixed-point trigonometry: a full turn is 8192 units, and results are scaled so that 2048 stands
 * for 1.0.
 */
public final class Trig implements GameData
{
    public static int[] sinTable, asinTable;
    private static int seed = -1;

    public static void load(byte[] trigTable)
    {
        // The table holds one quarter turn, 0..2048 inclusive, so that both ends are available for
        // reflection.
        int tableSize = 2049;
        sinTable = new int[tableSize];

        try
        {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(trigTable));

            // each entry is stored as a 16-bit signed value and rescaled to the range 0..2048
            //
            for(int i = -1; ++i < tableSize;)
            {
                // With unreadable data the catch leaves the remaining entries at 0.
                sinTable[i] = (stream.readShort() * (tableSize - 1)) / Short.MAX_VALUE;
            }

            stream.close();
        }
        catch(Exception invalid) {}

        // reverse lookup of the sine table
        //
        asinTable = new int[tableSize];

        // the search index j is shared by all values and only moves upwards, as the sine rises
        //
        for(int i = -1, j = 0; ++i < tableSize; )
        {
            for(; j < tableSize; j++)
            {
                // The divisions cancel, so this compares against i itself.
                if(sinTable[j] >= (i * (tableSize - 1) / (tableSize - 1)))
                {
                    asinTable[i] = j;
                    break;
                }
            }
        }

        seed = (int) System.currentTimeMillis();
    }

    public static int sin(int angle)
    {
        int wrapped;

        // Bits 11 and 12 give the quadrant; each one reflects or negates the quarter-turn table,
        // e.g. 3000 reads sinTable[1096].
        switch((wrapped = angle & 0x1fff) >> 11)
        {
            case 0: // [0 - 0.25) -> rotation angle from 0 to 90
                return sinTable[wrapped];
            case 1: // [0.25 - 0.5) -> rotation angle from 90 to 180
                return sinTable[4096 - wrapped];
            case 2: // [0.5 - 0.75) -> rotation angle from 180 to 270
                return -sinTable[wrapped - 4096];
            case 3: // [0.75 - 1) -> rotation angle from 270 to 359
                return -sinTable[8192 - wrapped];
            default:
                return 0;
        }
    }

    public static int cos(int angle)
    {
        int wrapped;
        // Cosine is sine a quarter turn (2048) ahead.
        switch((wrapped = (angle + 2048) & 0x1fff) >> 11)
        {
            case 0:
                return sinTable[wrapped];
            case 1:
                return sinTable[4096 - wrapped];
            case 2:
                return -sinTable[wrapped - 4096];
            case 3:
                return -sinTable[8192 - wrapped];
            default:
                return 0;
        }
    }

    public static int nextRandom()
    {
        // The seed is multiplied modulo 2796203, and before load it is -1; a seed of 0 would stay
        // 0.
        return Math.abs((seed = seed * 125 % 2796203)) - 1;
    }

    public static int sqrt(int number)
    {
        // 46340 squared still fits in an int, so b * b never overflows during the search.
        int b, b2, high = 46340, low = 0;

        b = 23170;
        b2 = b * b;

        // binary search for the integer square root
        while(high != b && low != b)
        {
            if(b2 > number) high = b;
            else low = b;
            b = (high + low) >> 1;
            b2 = b * b;
        }

        return b;
    }
}
