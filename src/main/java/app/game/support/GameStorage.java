package app.game.support;

import android.content.Context;

import app.util.FileManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * What the game keeps between runs: the sound switch, and the best time of each level, one score
 * file for each difficulty.
 */
public class GameStorage {
    private static final int LEVELS = 60;

    public static boolean isMuted(Context context) {
        return context.getSharedPreferences("ajustes", Context.MODE_PRIVATE).getBoolean("silencio", false);
    }

    public static void setMuted(Context context, boolean muted) {
        context.getSharedPreferences("ajustes", Context.MODE_PRIVATE).edit().putBoolean("silencio", muted).apply();
    }

    /**
     * @param difficulty View id of the difficulty button
     * @return Best time of each level in seconds, -1 for a level never won
     */
    public static int[] loadLevelScores(Context context, int difficulty) {
        int[] scores = new int[LEVELS];
        Arrays.fill(scores, -1);
        File file = scoreFile(context, difficulty);
        if (file.exists()) {
            try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
                for (int x = 0; x < LEVELS; ++x) {
                    scores[x] = input.readInt();
                }
            } catch (IOException e) {
                // A short or unreadable file keeps what was read; the rest count as never won.
                e.printStackTrace();
            }
        }
        return scores;
    }

    /**
     * Stores the time of a level, 1-based, into the scores and writes all of them.
     */
    public static boolean saveLevelScore(Context context, int difficulty, int level, int time, int[] levelScores) {
        levelScores[level - 1] = time;
        ByteBuffer buffer = ByteBuffer.allocate(levelScores.length * 4);
        buffer.asIntBuffer().put(levelScores);
        return FileManager.write(scoreFile(context, difficulty), buffer.array());
    }

    /**
     * Named after the difficulty button, whose name stays when resource ids change.
     */
    private static File scoreFile(Context context, int difficulty) {
        return new File(context.getFilesDir(), "tiempos/" + context.getResources().getResourceEntryName(difficulty));
    }
}
