/*
 * Shows the privacy policy: it reads a raw HTML resource into one string, renders it in a TextView
 * with tappable links, and closes on the OK button.
 */
package elite.games.kids.memory.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import elite.games.kids.memory.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PoliticaPrivacidadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_politica_privacidad);


        TextView texto = findViewById(R.id.textview_texo);
        StringBuilder infoEntrada = new StringBuilder();

        InputStream inputStream = getResources().openRawResource(R.raw.politica_privacidad);
        // Lines are appended with nothing between them, so line breaks in the resource are dropped
        // and layout relies on the HTML tags.
        BufferedReader entrada = new BufferedReader(new InputStreamReader(inputStream));

        String linea;
        try {
            linea = entrada.readLine();
            while (linea != null) {
                infoEntrada.append(linea);
                linea = entrada.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                entrada.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // API 24 and later take a flags argument; legacy mode matches the one-argument form used
        // on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            texto.setText(
                    Html.fromHtml(
                            infoEntrada.toString(),
                            Html.FROM_HTML_MODE_LEGACY));
        } else {
            texto.setText(
                    Html.fromHtml(
                            infoEntrada.toString()));
        }

        // Makes links in the rendered text respond to taps.
        texto.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
