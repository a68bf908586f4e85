/*
 * Supplies the pages of a level-picking pager, six layouts inflated once in the constructor and
 * kept for the adapter's life. On each page, actualizarVista labels every level button found there
 * with its name and best time, enables it by the unlocking rule, scrolls the page near the
 * player's progress and dims the page header when its opening level has no time yet.
 * configurarClics hooks the level buttons to the activity's game start and the help text to a
 * page-specific help dialog.
 */
package elite.games.kids.memory.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import app.game.support.SoundBank;

import androidx.viewpager.widget.PagerAdapter;

import app.game.support.dialogs.AyudaDialogo;

import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.ElegirNivelActivity;

public class NivelesAdapter extends PagerAdapter {
	private static final int[] layoutsNiveles = {
		R.layout.niveles_match_2, R.layout.niveles_match_3, R.layout.niveles_mirror,
		R.layout.niveles_mirror_3, R.layout.niveles_match_4, R.layout.niveles_mirror_4
	};
	private final ElegirNivelActivity actividad;
	/**
	 * One view per layout, same index as layoutsNiveles; pages are added to and removed from the
	 * pager but never inflated again.
	 */
	private final ViewGroup[] vistas;

	public NivelesAdapter(ElegirNivelActivity actividad) {
		this.actividad = actividad;
		vistas = new ViewGroup[layoutsNiveles.length];
		for (int x = 0; x < layoutsNiveles.length; ++x) {
			vistas[x] = (ViewGroup)actividad.getLayoutInflater().inflate(layoutsNiveles[x], null);
		}
	}
	
	private void actualizarVista(final ViewGroup vista) {
		int[] puntajes = actividad.getTiempos();
		int avance = 0;
		// Every level id is looked up on every page; buttons belonging to other pages come back
		// null and are skipped.
		for (int x = 0; x < ElegirNivelActivity.NIVELES.length; ++x) {
			Button boton = vista.findViewById(ElegirNivelActivity.NIVELES[x][0]);
			if (boton == null)
				continue;
			boolean disponible = true;
			int puntaje = puntajes[x];

			// A level is open if it has a time, is the first level, or the previous level has a
			// time; e.g. times {12, -1, -1} open levels 0 and 1 but not 2, and avance ends as 1.
			if (puntaje < 0 && x != 0 && puntajes[x - 1] < 0)
				disponible = false;
			else
				avance = x;

			// A time of -1 shows the name alone; any other value is appended as seconds after the
			// name.
			if (puntaje == -1)
				boton.setText(actividad.getString(ElegirNivelActivity.NIVELES[x][1]));
			else {
				String mensaje = puntaje + actividad.getString(R.string.segundos);
				boton.setText(String.format("%s - %s", actividad.getString(ElegirNivelActivity.NIVELES[x][1]), mensaje));
			}

			boton.setEnabled(disponible);
			boton.setTag(vista);
		}
		
		// Scrolls to the button two levels before the last open one, e.g. avance 7 scrolls to
		// level 5; posting waits until layout has given the button its position.
		if (avance > 1) {
			avance -= 2;
			final Button boton = vista.findViewById(ElegirNivelActivity.NIVELES[avance][0]);
			if (boton != null) {
				final ScrollView scroll = vista.findViewById(R.id.scrollview_nivel);
				if (scroll != null) {
					scroll.post(new Runnable() {
						public void run() {
							scroll.scrollTo(0, boton.getTop());
						}
					});
				}
			}
		}

		boolean enabled;
		TextView titulo = vista.findViewById(R.id.titulo);
		TextView ayuda = vista.findViewById(R.id.ayuda);
		// The page's title and help are enabled only once the level at the given index has a
		// recorded time.
		switch (vista.getId()) {
			case R.id.niveles_mirror:
				enabled = puntajes[19] >= 0;
				break;
			case R.id.niveles_mirror_3:
				enabled = puntajes[29] >= 0;
				break;
			case R.id.niveles_mirror_4:
				enabled = puntajes[49] >= 0;
				break;
			case R.id.niveles_match_3:
				enabled = puntajes[9] >= 0;
				break;
			case R.id.niveles_match_4:
				enabled = puntajes[39] >= 0;
				break;
			default:
				enabled = true;
		}
		
		// Disabled headers are drawn at a quarter opacity.
		float transparencia = enabled ? 1 : .25f;
		if (titulo != null) {
			titulo.setEnabled(enabled);
			titulo.setAlpha(transparencia);
		}
		if (ayuda != null) {
			ayuda.setEnabled(enabled);
			ayuda.setAlpha(transparencia);
		}
	}

	private void configurarClics(final ViewGroup vista) {
		// setOnClickListener replaces any earlier listener, so running this on every
		// instantiateItem doesn't stack handlers.
		for (int[] nivel : ElegirNivelActivity.NIVELES) {
			View boton = vista.findViewById(nivel[0]);
			if (boton != null) {
				boton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						actividad.startJuegoActivity(v);
					}
				});
			}
		}
		
		TextView ayuda = vista.findViewById(R.id.ayuda);
		if (ayuda != null) {
			final int layout;
			// Each page opens its own help layout; any other page id falls back to the two-card
			// help.
			switch(vista.getId()) {
				case R.id.niveles_mirror:
					layout = R.layout.dialogo_ayuda_mirror;
					break;
				case R.id.niveles_mirror_3:
					layout = R.layout.dialogo_ayuda_mirror_3;
					break;
				case R.id.niveles_mirror_4:
					layout = R.layout.dialogo_ayuda_mirror_4;
					break;
				case R.id.niveles_match_3:
					layout = R.layout.dialogo_ayuda_match_3;
					break;
				case R.id.niveles_match_4:
					layout = R.layout.dialogo_ayuda_match_4;
					break;
				default:
					layout = R.layout.dialogo_ayuda_match_2;
			}
			
			ayuda.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundBank.clickSound.play();
					AyudaDialogo.mostrar(actividad, layout);
				}
			});
		}
	}

	/**
	 * Refreshes a page's labels and states in place without adding it to a container again.
	 */
	public void refrescarVista(int position) {
		ViewGroup vista = vistas[position];
		actualizarVista(vista);
	}

	@Override
	public int getCount() {
		return layoutsNiveles.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup vista = vistas[position];
		container.addView(vista);
		actualizarVista(vista);
		configurarClics(vista);
		return vista;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
