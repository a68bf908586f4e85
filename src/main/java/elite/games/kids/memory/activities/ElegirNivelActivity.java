/*
 * Level chooser of one difficulty: six pages of ten levels, one page for each kind of board. A
 * level button starts the game at that level; coming back from a game refreshes the pages, so a
 * new best time and the level it opens show at once.
 */
package elite.games.kids.memory.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.game.support.GameStorage;
import app.game.support.SoundBank;

import elite.games.kids.memory.R;
import elite.games.kids.memory.views.NivelesAdapter;
import elite.games.kids.memory.views.NivelesViewPager;

/**
 * Choose level
 */
public class ElegirNivelActivity extends BaseMenuActivity {

    /**
     * One row a level, 1 to 60: the level button's id and the level's name.
     */
    public static final int[][] NIVELES = {
            {R.id.nivel_1, R.string.nivel_1},
            {R.id.nivel_2, R.string.nivel_2},
            {R.id.nivel_3, R.string.nivel_3},
            {R.id.nivel_4, R.string.nivel_4},
            {R.id.nivel_5, R.string.nivel_5},
            {R.id.nivel_6, R.string.nivel_6},
            {R.id.nivel_7, R.string.nivel_7},
            {R.id.nivel_8, R.string.nivel_8},
            {R.id.nivel_9, R.string.nivel_9},
            {R.id.nivel_10, R.string.nivel_10},
            {R.id.nivel_11, R.string.nivel_11},
            {R.id.nivel_12, R.string.nivel_12},
            {R.id.nivel_13, R.string.nivel_13},
            {R.id.nivel_14, R.string.nivel_14},
            {R.id.nivel_15, R.string.nivel_15},
            {R.id.nivel_16, R.string.nivel_16},
            {R.id.nivel_17, R.string.nivel_17},
            {R.id.nivel_18, R.string.nivel_18},
            {R.id.nivel_19, R.string.nivel_19},
            {R.id.nivel_20, R.string.nivel_20},
            {R.id.nivel_21, R.string.nivel_21},
            {R.id.nivel_22, R.string.nivel_22},
            {R.id.nivel_23, R.string.nivel_23},
            {R.id.nivel_24, R.string.nivel_24},
            {R.id.nivel_25, R.string.nivel_25},
            {R.id.nivel_26, R.string.nivel_26},
            {R.id.nivel_27, R.string.nivel_27},
            {R.id.nivel_28, R.string.nivel_28},
            {R.id.nivel_29, R.string.nivel_29},
            {R.id.nivel_30, R.string.nivel_30},
            {R.id.nivel_31, R.string.nivel_31},
            {R.id.nivel_32, R.string.nivel_32},
            {R.id.nivel_33, R.string.nivel_33},
            {R.id.nivel_34, R.string.nivel_34},
            {R.id.nivel_35, R.string.nivel_35},
            {R.id.nivel_36, R.string.nivel_36},
            {R.id.nivel_37, R.string.nivel_37},
            {R.id.nivel_38, R.string.nivel_38},
            {R.id.nivel_39, R.string.nivel_39},
            {R.id.nivel_40, R.string.nivel_40},
            {R.id.nivel_41, R.string.nivel_41},
            {R.id.nivel_42, R.string.nivel_42},
            {R.id.nivel_43, R.string.nivel_43},
            {R.id.nivel_44, R.string.nivel_44},
            {R.id.nivel_45, R.string.nivel_45},
            {R.id.nivel_46, R.string.nivel_46},
            {R.id.nivel_47, R.string.nivel_47},
            {R.id.nivel_48, R.string.nivel_48},
            {R.id.nivel_49, R.string.nivel_49},
            {R.id.nivel_50, R.string.nivel_50},
            {R.id.nivel_51, R.string.nivel_51},
            {R.id.nivel_52, R.string.nivel_52},
            {R.id.nivel_53, R.string.nivel_53},
            {R.id.nivel_54, R.string.nivel_54},
            {R.id.nivel_55, R.string.nivel_55},
            {R.id.nivel_56, R.string.nivel_56},
            {R.id.nivel_57, R.string.nivel_57},
            {R.id.nivel_58, R.string.nivel_58},
            {R.id.nivel_59, R.string.nivel_59},
            {R.id.nivel_60, R.string.nivel_60},
    };

    /**
     * View id of the difficulty button pressed on the main screen.
     */
    private int dificultad;
    private NivelesAdapter adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_elegir_nivel);

        super.onCreate(savedInstanceState);

        dificultad = getIntent().getIntExtra("elite.games.kids.memory.modo", R.id.id_boton_normal);

        setSupportActionBar(findViewById(R.id.toolbar));

        adaptador = new NivelesAdapter(this);
        ((NivelesViewPager) findViewById(R.id.viewpager_niveles)).setAdapter(adaptador);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back from a game: a new time and the level it opens show without a restart.
        for (int x = 0; x < adaptador.getCount(); ++x) {
            adaptador.refrescarVista(x);
        }
    }

    /**
     * @return Best times of this difficulty, one a level, -1 for a level never won
     */
    public int[] getTiempos() {
        return GameStorage.loadLevelScores(this, dificultad);
    }

    public void startJuegoActivity(View boton) {
        SoundBank.clickSound.play();

        for (int x = 0; x < NIVELES.length; ++x) {
            if (NIVELES[x][0] == boton.getId()) {
                Intent intent = new Intent(this, JuegoActivity.class);
                intent.putExtra("elite.games.kids.memory.Nivel", x + 1);
                intent.putExtra("elite.games.kids.memory.dificultad", dificultad);
                startActivity(intent);
            }
        }
    }
}
