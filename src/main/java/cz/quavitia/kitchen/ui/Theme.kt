/*
 * Sets the app's Material 3 look: a private palette mapped onto color-scheme roles, a bundled font
 * family applied to chosen text styles, and corner radii, all joined by KitchenTheme into one
 * MaterialTheme. The values are private and built once, so screens reach them only through
 * MaterialTheme inside KitchenTheme's content.
 */
package cz.quavitia.kitchen.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.quavitia.kitchen.R

/**
 * Raw palette, used only through the scheme below, so changing an entry recolours every role
 * mapped to it.
 */
private val Navy = Color(0xFF002855)
private val NavyStrong = Color(0xFF002855)
private val NavyMuted = Color(0xFF415070)
private val Sky = Color(0xFFEEF7FF)
private val SurfaceAlt = Color(0xFFF5F7FB)
private val AccentOrange = Color(0xFFFF761A)
private val AccentOrangeSoft = Color(0xFFFFF1E8)
private val Success = Color(0xFF32CE53)
private val SuccessSoft = Color(0xFFEAFAEE)
private val Danger = Color(0xFFFF002B)
private val DangerSoft = Color(0xFFFFE6EA)
private val NeutralDark = Color(0xFF111827)
private val NeutralSoft = Color(0xFFE6E7EB)
private val Outline = Color(0xFFD3DAE8)

/**
 * Roles not passed here keep lightColorScheme's defaults. Several roles share one entry: primary,
 * surfaceTint and inverseSurface all take Navy.
 */
private val KitchenColorScheme: ColorScheme = lightColorScheme(
    primary = Navy,
    onPrimary = Color.White,
    primaryContainer = NavyStrong,
    onPrimaryContainer = Color.White,
    inversePrimary = NavyStrong,
    secondary = AccentOrange,
    onSecondary = Color.White,
    secondaryContainer = AccentOrangeSoft,
    onSecondaryContainer = NeutralDark,
    tertiary = Success,
    onTertiary = Color.White,
    tertiaryContainer = SuccessSoft,
    onTertiaryContainer = Success,
    background = Sky,
    onBackground = NeutralDark,
    surface = Color.White,
    onSurface = NeutralDark,
    surfaceVariant = SurfaceAlt,
    onSurfaceVariant = NavyMuted,
    surfaceTint = Navy,
    inverseSurface = Navy,
    inverseOnSurface = Color.White,
    error = Danger,
    onError = Color.White,
    errorContainer = DangerSoft,
    onErrorContainer = Danger,
    outline = Outline,
    outlineVariant = NeutralSoft,
    scrim = Color(0xFF0F172A),
)

/**
 * Each Font ties a bundled resource to one weight. The styles below ask only for Normal, Medium,
 * SemiBold and Bold, and each has a file.
 */
private val Manrope = FontFamily(
    Font(R.font.manrope_regular, FontWeight.Normal),
    Font(R.font.manrope_medium, FontWeight.Medium),
    Font(R.font.manrope_semibold, FontWeight.SemiBold),
    Font(R.font.manrope_bold, FontWeight.Bold),
)

/**
 * run makes the default Typography the receiver, so names such as displayMedium on the right read
 * library defaults. copy replaces only the listed styles, and the rest, such as bodySmall, keep
 * the default font family.
 */
private val KitchenTypography = Typography().run {
    copy(
        displayMedium = displayMedium.copy(fontWeight = FontWeight.Bold, fontFamily = Manrope),
        headlineSmall = headlineSmall.copy(fontWeight = FontWeight.Bold, fontFamily = Manrope, letterSpacing = 0.sp),
        titleLarge = titleLarge.copy(fontWeight = FontWeight.SemiBold, fontFamily = Manrope, letterSpacing = 0.sp),
        titleMedium = titleMedium.copy(fontWeight = FontWeight.SemiBold, fontFamily = Manrope, letterSpacing = 0.sp),
        titleSmall = titleSmall.copy(fontWeight = FontWeight.Medium, fontFamily = Manrope, letterSpacing = 0.sp),
        bodyLarge = bodyLarge.copy(fontWeight = FontWeight.Medium, fontFamily = Manrope, lineHeight = 24.sp),
        bodyMedium = bodyMedium.copy(fontWeight = FontWeight.Normal, fontFamily = Manrope, lineHeight = 20.sp),
        labelLarge = labelLarge.copy(fontWeight = FontWeight.SemiBold, fontFamily = Manrope, letterSpacing = 0.sp),
        labelMedium = labelMedium.copy(fontWeight = FontWeight.SemiBold, fontFamily = Manrope, letterSpacing = 0.sp),
        labelSmall = labelSmall.copy(fontWeight = FontWeight.SemiBold, fontFamily = Manrope, letterSpacing = 0.sp),
    )
}

/**
 * extraSmall is not given, so it keeps the library default.
 */
private val KitchenShapes = Shapes(
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(22.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

/**
 * Always applies the light scheme, whatever the system dark-mode setting. Only composables called
 * inside content see these values.
 */
@Composable
fun KitchenTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = KitchenColorScheme,
        typography = KitchenTypography,
        shapes = KitchenShapes,
        content = content,
    )
}
