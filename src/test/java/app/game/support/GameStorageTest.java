/*
 * Robolectric tests of the per-difficulty score files and of FileManager.write. They check that
 * saved times reload and that difficulties stay apart. They also check that writes replace old
 * content and create folders, and that impossible writes answer false.
 */
package app.game.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.FileManager;

import elite.games.kids.memory.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scoresAreKeptForEachDifficultyApart() {
        // A level never won loads as -1, and with no file yet all 60 levels do.
        int[] never = new int[60];
        Arrays.fill(never, -1);
        assertArrayEquals(never, GameStorage.loadLevelScores(context, R.id.id_boton_normal));

        int[] scores = GameStorage.loadLevelScores(context, R.id.id_boton_normal);
        assertTrue(GameStorage.saveLevelScore(context, R.id.id_boton_normal, 1, 14, scores));
        // Each save writes the whole array, so after this second save the file holds both level
        // 1's 14 and level 60's 90.
        assertTrue(GameStorage.saveLevelScore(context, R.id.id_boton_normal, 60, 90, scores));

        int[] loaded = GameStorage.loadLevelScores(context, R.id.id_boton_normal);
        assertEquals(14, loaded[0]);
        assertEquals(90, loaded[59]);
        // Levels 1 and 60 map to indexes 0 and 59; the level between them was never set.
        assertEquals(-1, loaded[1]);
        // The hard button has its own file, named after that button, so it still reads all -1.
        assertArrayEquals(never, GameStorage.loadLevelScores(context, R.id.id_boton_dificil));
    }

    @Test
    public void fileManagerCreatesMissingFoldersAndReplacesOldContent() throws Exception {
        File file = new File(context.getFilesDir(), "a/b/scores");

        assertTrue(FileManager.write(file, new byte[]{1, 2, 3}));
        // The second, shorter write leaves only {4}, so no old bytes remain past the new length.
        assertTrue(FileManager.write(file, new byte[]{4}));

        assertArrayEquals(new byte[]{4}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void fileManagerAnswersFalseWhereItCannotWrite() {
        File plainFile = new File(context.getFilesDir(), "plain");
        assertTrue(FileManager.write(plainFile, new byte[]{1}));

        assertFalse(FileManager.write(null, new byte[]{1}));
        // A path under a plain file can't become a folder, so both nested writes fail.
        assertFalse(FileManager.write(new File(plainFile, "inside"), new byte[]{1}));
        assertFalse(FileManager.write(new File(plainFile, "deeper/inside"), new byte[]{1}));
        // The files folder is a directory and can't be written as a file.
        assertFalse(FileManager.write(context.getFilesDir(), new byte[]{1}));
    }
}
