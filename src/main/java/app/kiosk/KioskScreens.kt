/*
 * Builds the kiosk's Compose screens: a full-screen web view with loading and error overlays, a
 * standalone error card, and a hidden corner area for an admin gesture. kioskScreen keeps its
 * state in remembered values and hands the same state objects to the web view factory and the
 * error overlay, so a change made by one is seen by the other. The current screenState picks the
 * overlay: the loading overlay for LoadingState, and the error overlay for ErrorState or
 * NoConnectionState.
 */
package app.kiosk

import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext

/**
 * Componentes de UI do quiosque (loading, erro)
 */
object KioskScreens {
    /**
     * Draws the card on a full-screen dark gradient; the state and retry action are only passed on
     * to ErrorCardContent, so the card appears for whatever state it is given.
     */
    @Composable
    fun errorScreen(screenState: ScreenState, onRetry: () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFF1A1A2E), Color(0xFF16213E)))),
            contentAlignment = Alignment.Center
        ) {
            // The 32dp padding comes after the 400dp width, so it is taken from inside that width,
            // leaving 336dp for the card itself.
            Card(
                modifier = Modifier
                    .width(400.dp)
                    .padding(32.dp),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1E2A47))
            ) {
                ErrorCardContent(screenState, onRetry)
            }
        }
    }

    /**
     * Tela principal do quiosque
     */
    @Composable
    fun kioskScreen(
        url: String,
        onAdminGestureDetected: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current

        // Starts as LoadingState, so the loading overlay shows from the first frame until another
        // state is set; remember keeps the value across recompositions but not across
        // configuration changes.
        val screenState = remember { mutableStateOf<ScreenState>(LoadingState) }
        val loadingState = remember { mutableStateOf(false) }
        // Holds a WebView reference despite its name; the factory and the error overlay share this
        // same state object.
        val errorState = remember { mutableStateOf<WebView?>(null) }

        // Launcher disparado uma vez ao entrar na tela
        val startupLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
        // Keyed on Unit, so the effect runs once when the screen enters composition and is not
        // restarted on recomposition.
        LaunchedEffect(Unit, InitialLaunchEffect(startupLauncher))

        // Launchers usados pela WebView; o resultado fica guardado no estado pendente
        val pendingRequest = remember { mutableStateOf<Any?>(null) }
        // Each web view launcher has its own pending slot, and the content launcher starts an
        // activity rather than requesting permissions, so neither result overwrites the other's
        // pending value.
        val requestLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultCallback(pendingRequest, 0)
        )
        val pendingContent = remember { mutableStateOf<Any?>(null) }
        val contentLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            PermissionResultCallback(pendingContent, 1)
        )

        // These counters live in remembered state outside the pointer handler, so their values
        // survive recomposition; the handler is keyed on Unit and is not restarted.
        val tapCount = remember { mutableIntStateOf(0) }
        val lastTapTime = remember { mutableLongStateOf(0L) }

        // Children draw in order, so the overlays added last sit above both the web view and the
        // corner gesture area.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // WebView
            AndroidView(
                factory = WebViewFactory(
                    url,
                    loadingState,
                    screenState,
                    requestLauncher,
                    pendingRequest,
                    contentLauncher,
                    pendingContent,
                    errorState
                ),
                modifier = Modifier.fillMaxSize()
            )

            // Detectar gestos admin
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(100.dp)
                    .pointerInput(Unit) { KioskPointerInputCoroutine(onAdminGestureDetected, lastTapTime, tapCount) }
            )

            // Overlay de loading
            AnimatedVisibility(
                visible = screenState.value is LoadingState,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Shown only while screenState holds LoadingState; it fades out as soon as any
                // other state is set.
                loadingOverlay()
            }

            // Overlay de erro
            AnimatedVisibility(
                visible = screenState.value is ErrorState || screenState.value is NoConnectionState,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // ErrorState and NoConnectionState share this one overlay, and every other state hides
                // it.
                with(
                    ErrorOverlayContent(
                        url = url,
                        screenState = screenState,
                        loadingState = loadingState,
                        errorState = errorState
                    )
                ) { invoke() }

            }
        }
    }

    @Composable
    fun loadingOverlay() {
        // Black at 0.7 alpha dims the page beneath instead of hiding it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.7f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp),
                    color = Color(0xFF4FC3F7)
                )
                Text(
                    text = "Carregando...",
                    color = Color.White,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }


}
