/*
 * Draws one square cell of the memory board: a shared covered background while hidden, or a shared
 * uncovered background with its picture, optionally mirrored, once shown. The owning TableroView
 * must be set with setTableroView before setImagen or onMeasure can use it, because both read the
 * cell side from the board. setTapada switches between the two faces and turns clicking on only
 * while the cell is covered. A blocked cell draws nothing at all.
 */
package elite.games.kids.memory.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import elite.games.kids.memory.R;

public class CasillaView extends View {
	
	private boolean tapada;
	private Bitmap bitmap;
	private float offsetX, offsetY;
	private int lado;
	private Paint paint;
	private boolean espejo;
	private Matrix matrix;
	private boolean bloqueada;
	// Las imágenes de casilla son comunes para todas las instancias
	private static Drawable drawableTapada, drawableDestapada;
	/**
	 * Shared by every cell, like the two drawables, so one setBounds call sizes the backgrounds
	 * for the whole board.
	 */
	private static boolean boundsSet = false;
	
	private TableroView tablero;

	public CasillaView(Context context) {
		super(context);
		inicializar();
	}
	
	public CasillaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inicializar();
	}
	
	public CasillaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inicializar();
	}
	
	private void inicializar() {
		tapada = true;
		lado = 0;
		paint = new Paint();
		matrix = new Matrix();
		espejo = false;
		bloqueada = false;
		
		setSoundEffectsEnabled(false);
		
		// Clearing the shared flag in each new cell makes the next setImagen set the drawables'
		// bounds again.
		boundsSet = false;

		if (drawableTapada == null)
			drawableTapada = getResources().getDrawable(R.drawable.drawable_casilla_tapada);
		if (drawableDestapada == null)
			drawableDestapada = getResources().getDrawable(R.drawable.drawable_casilla_destapada);
	}
	
	/**
	 * Needs setTableroView first; the offsets centre the picture in the cell, e.g. side 100 and an
	 * 80x60 bitmap give offsets 10 and 20.
	 */
	public void setImagen(Bitmap bitmap, boolean espejo) {
		this.bitmap = bitmap;
		this.espejo = espejo;
		bloqueada = false;
		lado = tablero.getLadoCasilla();
		offsetX = (lado - this.bitmap.getWidth()) / 2;
		offsetY = (lado - this.bitmap.getHeight()) / 2;
		
		// Matriz para dibujar la imagen reflejada horizontalmente
		matrix.reset();
		matrix.postScale(-1, 1);
		// After the -1 horizontal scale, translating by width + offsetX puts the flipped picture
		// where the unflipped one would be.
		matrix.postTranslate(this.bitmap.getWidth() + offsetX, offsetY);
		
		if (!boundsSet || drawableTapada.getBounds().width() != lado) {
			// The shared drawables' bounds are set again only when the cell side changes
			boundsSet = true;
			drawableTapada.setBounds(0, 0, lado, lado);
			drawableDestapada.setBounds(0, 0, lado, lado);
		}
	}
	
	public void bloquear() {
		bloqueada = true;
	}
	
	public boolean isBloqueada() {
		return bloqueada;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A blocked cell leaves an empty gap on the board.
		if (bloqueada)
			return;
		
		if (tapada) {
			// The side stays 0 until setImagen runs, so a covered cell with no picture yet draws
			// nothing.
			if (lado > 0)
				drawableTapada.draw(canvas);
		} else {
			drawableDestapada.draw(canvas);
			
			if (bitmap != null) {
				if (espejo)
					canvas.drawBitmap(bitmap, matrix, paint);
				else
					canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square of the board's cell side whatever the parent asks for.
		if (tablero != null) {
			int tamaño = tablero.getLadoCasilla();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(tamaño, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(tamaño, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTableroView(TableroView tablero) {
		this.tablero = tablero;
	}
	
	public void setTapada(boolean tapada) {
		this.tapada = tapada;
		// Only covered cells take taps, so a shown card can't be chosen again.
		setClickable(tapada);
		invalidate();
	}
	
	public boolean mismaImagen(CasillaView casilla) {
		// Pairs match by the same bitmap object and the same mirror flag, so a picture never
		// matches its own mirrored copy.
		return bitmap == casilla.bitmap && espejo == casilla.espejo;
	}
}
