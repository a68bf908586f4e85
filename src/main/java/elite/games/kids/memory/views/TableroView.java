/*
 * Grid of CasillaView cells showing one MemoryBoard game. setPartida must come first: it sets the
 * grid's row and column counts, adds cells and wires their clicks to the board's card selection.
 * setBoardSize then picks the cell side and loads the pictures off the UI thread: assets under
 * "font" are chosen at random, decoded with a sample size near the target and scaled so the longer
 * side fits. The bitmaps are handed to the cells by a posted aplicarImagenes. cargarImagenes and
 * release hold the same lock, so bitmaps are never recycled while a load runs.
 */
package elite.games.kids.memory.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import elite.games.kids.memory.R;

import memory.board.MemoryBoard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class TableroView extends GridLayout {
	/**
	 * Removed from the choice whenever the board has any mirrored cell.
	 */
	private static final String[] imagenesReservadas = {
		"agu32.png", "nar38.png", "cal44.png", "con50.png", "cop56.png", "cub62.png", 
		"gal68.png", "glo74.png", "oso80.png", "peo86.png", "per92.png", "tel98.png", 
		"uva104.png", "vel110.png"
	};
	private Runnable finCargaImagenes;
	private Bitmap[] bitmaps;
	/**
	 * Written by the loading thread and read through isSized from other threads.
	 */
	private volatile boolean cargada;
	/**
	 * 0 until setBoardSize runs; both onMeasure methods and CasillaView read it.
	 */
	private int ladoCasilla;
	private MemoryBoard partida;

	public TableroView(Context context) {
		super(context);
		inicializar();
	}
	
	public TableroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inicializar();
	}
	
	public TableroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inicializar();
	}

	/**
	 * Children are visited in the order they were added, so board cell (y, x) goes to child x *
	 * rows + y.
	 */
	private void aplicarImagenes() {
		int[][] celdas = partida.getCells();
		int cols = partida.getCols();
		int indice = 0;
		for (int x = 0; x < cols; ++x) {
			int rows = partida.getRows();
			for (int y = 0; y < rows; ++y) {
				int valor = celdas[y][x];
				CasillaView view = (CasillaView)getChildAt(indice);
				++indice;
				if (valor == 0)
					view.bloquear();
				else {
					// A negative value gives the mirror of the same bitmap object, e.g. 3 and -3
					// both use bitmaps[2].
					boolean espejo = valor < 0;
					if (espejo)
						valor = -valor;
					view.setImagen(bitmaps[valor - 1], espejo);
				}
			}
		}
	}
	
	/**
	 * One bitmap per pair; returns false when too few pictures can be decoded or scaling runs out
	 * of memory.
	 */
	private synchronized boolean cargarImagenes() {
		// Target picture side is the cell side less padding on both sides, e.g. 150 − 2·10 = 130.
		int tamaño = ladoCasilla - getContext().getResources().getDimensionPixelSize(R.dimen.padding_casilla) * 2;
		String [] nombres = listarImagenes();
		bitmaps = new Bitmap[partida.getTotalPairs()];
		
		boolean bueno = elegirImagenes(nombres, tamaño, true);
		// The strict pass needs pictures decoded at least as large as the target; the second
		// accepts smaller ones.
		if (!bueno) {
			// No se encontraron suficientes imágenes grandes. Buscar sin exigir tanto.
			for (int x = 0; x < bitmaps.length; ++x)
				if (bitmaps[x] != null) {
					bitmaps[x].recycle();
					bitmaps[x] = null;
				}
			bueno = elegirImagenes(nombres, tamaño, false);
			if (!bueno)
				return false;
		}
		
		if (!escalarImagenes(tamaño))
			return false;
		
		return true;
	}
	
	private void inicializar() {
		cargada = false;
		ladoCasilla = 0;
	}
	
	private String[] listarImagenes() {
		String[] lista;
		try {
			// Picture names come from the "font" assets folder; a listing error yields null.
			lista = getContext().getAssets().list("font");
		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}
	
	private void asignarClics() {
		int n = getChildCount();
		for (int x = 0; x < n; ++x) {
			View vista = getChildAt(x);
			vista.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (partida == null)
						return;
					
					CasillaView vista = (CasillaView)v;
					// Blocked cells have no card, so taps on them are ignored.
					if (!vista.isBloqueada())
						partida.onCardSelected(vista);
				}
			});
		}
	}
	
	public int getLadoCasilla() {
		return ladoCasilla;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Once the side is known the board measures exactly side times columns by side times rows.
		if (ladoCasilla > 0) {
			int width = MeasureSpec.makeMeasureSpec(ladoCasilla * getColumnCount(), MeasureSpec.EXACTLY);
			int height = MeasureSpec.makeMeasureSpec(ladoCasilla * getRowCount(), MeasureSpec.EXACTLY);
			widthMeasureSpec = width;
			heightMeasureSpec = height;
		}
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setPartida(MemoryBoard partida) {
		this.partida = partida;
		// The grid's column count comes from the board's rows and its row count from its columns.
		int columnas = partida.getRows();
		int filas = partida.getCols();
		setColumnCount(columnas);
		setRowCount(filas);
		
		int casillas = columnas * filas;
		// Existing children are kept and only the missing cells are added.
		while (getChildCount() < casillas) {
			CasillaView casilla = new CasillaView(getContext());
			casilla.setTableroView(this);
			addView(casilla);
		}
		
		taparTodas();
		
		asignarClics();
	}
	
	public void setRunnableFinCargaImagenes(Runnable runnable) {
		finCargaImagenes = runnable;
	}
	
	/**
	 * Recycles each loaded bitmap not already recycled.
	 */
	public synchronized void release() {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps)
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
		}
	}

	public boolean isSized() {
		return cargada;
	}

	public void taparTodas() {
		int n = getChildCount();
		for (int x = 0; x < n; ++x) {
			CasillaView casilla = (CasillaView)getChildAt(x);
			casilla.setTapada(true);
		}
	}

	public void setBoardSize(final int ancho, final int alto) {
		// The side is the smaller of the two fits, e.g. 600x800 with 4 columns and 5 rows gives
		// 150 and 160, so 150.
		int ladoPorAncho = ancho / getColumnCount();
		int ladoPorAlto =  alto / getRowCount();
		
		ladoCasilla = (ladoPorAncho >= ladoPorAlto) ? ladoPorAlto : ladoPorAncho;
		
		// Loading runs off the UI thread, and the pictures are handed to the cells on the UI
		// thread. The callback runs on the loading thread, whether loading succeeded or not.
		new Thread(new Runnable() {
			public void run() {
				if (cargarImagenes()) {
					cargada = true;
					post(new Runnable() {
						public void run() {
							aplicarImagenes();
						}
					});
				}
				
				if (finCargaImagenes != null)
					finCargaImagenes.run();
			}
		}).start();
	}
	
	public void destaparTodas() {
		int n = getChildCount();
		for (int x = 0; x < n; ++x) {
			CasillaView casilla = (CasillaView)getChildAt(x);
			casilla.setTapada(false);
		}
	}
	
	/**
	 * Picks pictures at random without repeats and decodes them until every pair has one; returns
	 * false as soon as too few names remain for the pairs still missing.
	 */
	private boolean elegirImagenes(String[] nombres, int tamaño, boolean todos) {
		ArrayList<String> listaNombres = new ArrayList<String>(Arrays.asList(nombres));

		// Si hay casillas espejo, se excluyen las imágenes reservadas
		int[][] celdas = partida.getCells();
		boolean hayEspejos = false;
		int cols = partida.getCols();
		loop:
		for (int col = 0; col < cols; ++col) {
			int rows = partida.getRows();
			for (int row = 0; row < rows; ++row)
				if (celdas[row][col] < 0) {
					hayEspejos = true;
					break loop;
				}
		}
		if (hayEspejos) {
			List<String> lista = Arrays.asList(imagenesReservadas);
			ListIterator<String> iterador = listaNombres.listIterator();
			while (iterador.hasNext())
				if (lista.contains(iterador.next()))
					iterador.remove();
		}

		Random random = new Random();
		BitmapFactory.Options opciones = new BitmapFactory.Options();
		AssetManager manager = getContext().getAssets();
		int x = 0;
		while (x < bitmaps.length) {
			// Removing the name keeps it from being picked again.
			String nombre = listaNombres.remove(random.nextInt(listaNombres.size()));
			boolean cargada = false;
			String ruta = "font" + File.separator + nombre;
			
			if (!calcularMuestreo(ruta, manager, opciones, tamaño, todos)) {
				// Going on is allowed only while enough names remain for the slots still empty.
				if (listaNombres.size() < bitmaps.length - x)
					return false;
			}
			
			Bitmap bitmap = decodificarImagen(ruta, manager, opciones);
			if (bitmap == null) {
				// In the strict pass any decode failure ends the pass at once.
				if (todos)
					return false;

				if (listaNombres.size() < bitmaps.length - x)
					return false;
			} else {
				bitmaps[x] = bitmap;
				cargada = true;
			}
			
			if (cargada)
				++x;
		}
		
		return true;
	}

	/**
	 * Finds the sample size by bounds-only decoding: it doubles until the longer side drops below
	 * the target, then, in the strict pass, halves once so the picture is not smaller than the
	 * target. E.g. 400 px with target 90: 400, 200, 100, 50 at sample 8; strict goes back to 4
	 * (100 px), lenient keeps 8. Returns false only when the asset can't be opened.
	 */
	private boolean calcularMuestreo(String ruta, AssetManager manager, BitmapFactory.Options opciones, int tamaño, boolean todos) {
		opciones.inJustDecodeBounds = true;
		opciones.inSampleSize = 1;
		boolean ok = false;
		while (!ok) {
			InputStream stream;
			try {
					stream = manager.open(ruta);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			BitmapFactory.decodeStream(stream, null, opciones);
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int lado = opciones.outWidth > opciones.outHeight ? opciones.outWidth : opciones.outHeight;
			// A picture already below the target at sample 1 is kept as it is.
			if (lado < tamaño && opciones.inSampleSize == 1) {
				// Muy pequeña, pero podría usarse, tal vez...
				ok = true;
			} else if (lado >= tamaño) {
				// Aún se puede reducir
				opciones.inSampleSize *= 2;
			} else {
				// Se puede ampliar
				if (todos)
					opciones.inSampleSize /= 2;
				ok = true;
			}
		}
		return true;
	}
	
	private Bitmap decodificarImagen(String ruta, AssetManager manager, BitmapFactory.Options opciones) {
		// Decodes the real pixels with the sample size chosen by calcularMuestreo.
		opciones.inJustDecodeBounds = false;
		InputStream stream;
		try {
			stream = manager.open(ruta);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		try {
			return BitmapFactory.decodeStream(stream, null, opciones);
		} catch (OutOfMemoryError e) {
			// Running out of memory counts as a failed picture, letting the caller try another
			// name.
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scales each picture so its longer side equals the target and keeps the aspect ratio, e.g.
	 * 100x50 with target 80 becomes 80x40.
	 */
	private boolean escalarImagenes(int tamaño) {
		int x;
		for (x = 0; x < bitmaps.length; ++x) {
			Bitmap original = bitmaps[x];
			int ancho = original.getWidth();
			int alto = original.getHeight();
			if (ancho != tamaño || alto != tamaño) {
				int nuevoAncho;
				int nuevoAlto;
				if (ancho > alto) {
					nuevoAlto = Math.round(tamaño * ((float)alto / ancho));
					nuevoAncho = tamaño;
				} else {
					nuevoAncho = Math.round(tamaño * ((float)ancho / alto));
					nuevoAlto = tamaño;
				}
				
				Bitmap escalado;
				try {
					escalado = Bitmap.createScaledBitmap(original, nuevoAncho, nuevoAlto, false);
				} catch (OutOfMemoryError e) {
					return false;
				}

				if (escalado == null)
					return false;
				
				bitmaps[x] = escalado;
				
				// The original is recycled only when scaling made a new bitmap.
				if (original != escalado)
					original.recycle();
			}
		}
		
		return true;
	}
}
