/*
 * Checks ShapeModel, which pairs a treatment and a size for each of four corners. Models are built
 * directly, read from Material shape-appearance styles or view attributes, tested with
 * isRoundRect, and copied with new sizes. Sizes are read through getCornerSize against a fixed 100
 * by 40 box, so relative sizes have a known result while absolute ones ignore it.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerTreatment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeModelTest {
  private static final RectF BOUNDS = new RectF(0, 0, 100, 40);
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Indexes 0 to 3 are top left, top right, bottom right and bottom left.
   */
  private static float[] sizes(ShapeModel shape) {
    return new float[] {
        shape.getTopLeftCornerSize().getCornerSize(BOUNDS),
        shape.getTopRightCornerSize().getCornerSize(BOUNDS),
        shape.getBottomRightCornerSize().getCornerSize(BOUNDS),
        shape.getBottomLeftCornerSize().getCornerSize(BOUNDS)};
  }

  @Test
  public void builderKeepsTreatmentsAndTheirSizes() {
    CornerTreatment cut = new CutCornerTreatment();
    // Top left keeps its 5 after the cut treatment is set. Top right has no size, so its radius of
    // 12 is used. Bottom right's explicit 3 wins over the cut's 7. Bottom left stays 0.
    ShapeModel shape = ShapeModel.builder()
        .setTopLeftCornerSize(5f)
        .setTopLeftCorner(cut)
        .setTopRightCorner(new RoundedCornerTreatment(12f))
        .setBottomRightCorner(new CutCornerTreatment(7f))
        .setBottomRightCornerSize(3f)
        .build();
    assertSame(cut, shape.getTopLeftCorner());
    assertTrue(shape.getTopRightCorner() instanceof RoundedCornerTreatment);
    assertEquals(5f, sizes(shape)[0], 0f);
    assertEquals(12f, sizes(shape)[1], 0f);
    assertEquals(3f, sizes(shape)[2], 0f);
    assertEquals(0f, sizes(shape)[3], 0f);
  }

  @Test
  public void fromStyleReadsMaterialShapeAppearanceWithOverlayWinning() {
    ShapeModel small = ShapeModel.fromStyle(
        context, R.style.ShapeAppearance_MaterialComponents_SmallComponent, 0).build();
    assertTrue(small.getBottomRightCorner() instanceof RoundedCornerTreatment);
    // The expected pixels are 4 dp times the display density.
    float px = 4 * context.getResources().getDisplayMetrics().density;
    assertEquals(px, sizes(small)[2], 0f);

    ShapeModel overlaid = ShapeModel.fromStyle(context,
        R.style.ShapeAppearance_MaterialComponents_SmallComponent,
        R.style.ShapeAppearanceOverlay_BottomRightCut).build();
    // The overlay switches only the bottom-right family to cut; its size and the other corners
    // come from the base style.
    assertTrue(overlaid.getBottomRightCorner() instanceof CutCornerTreatment);
    assertTrue(overlaid.getTopLeftCorner() instanceof RoundedCornerTreatment);
    assertEquals(px, sizes(overlaid)[2], 0f);
  }

  @Test
  public void fromAttributesReadsShapeAppearanceAndOverlay() {
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearance.MaterialComponents.SmallComponent")
        .addAttribute(R.attr.shapeAppearanceOverlay, "@style/ShapeAppearanceOverlay.MaterialComponents.Chip")
        .build();
    ShapeModel chip = ShapeModel.fromAttributes(context, attrs, 0, 0).build();
    // 20 is half of the box's 40 px short side, which is what the Chip overlay's 50% relative size
    // gives.
    assertEquals(20f, sizes(chip)[0], 0f);
    assertEquals(20f, sizes(chip)[3], 0f);
  }

  @Test
  public void isRoundRectOnlyForEqualRoundedCorners() {
    // A round rect needs four rounded corners of one size. A single cut corner rules it out, and
    // so does one corner of 3 beside three of 0.
    assertTrue(new ShapeModel().withCornerSize(8f).isRoundRect(BOUNDS));
    assertFalse(ShapeModel.builder().setTopLeftCorner(new CutCornerTreatment()).build()
        .isRoundRect(BOUNDS));
    assertFalse(ShapeModel.builder().setTopLeftCornerSize(3f).build().isRoundRect(BOUNDS));
  }

  @Test
  public void withCornerSizeAndTransformGiveNewModels() {
    ShapeModel original = ShapeModel.builder().setAllCornerSizes(4f).build();
    // Each size becomes an absolute size of twice its value against BOUNDS, so 4 becomes 8.
    ShapeModel doubled = original.transformCornerSizes(
        size -> new AbsoluteCornerSize(2 * size.getCornerSize(BOUNDS)));
    ShapeModel ten = original.withCornerSize(10f);
    assertEquals(8f, sizes(doubled)[3], 0f);
    assertEquals(10f, sizes(ten)[1], 0f);
    // The original still reads 4, so both calls return new models and leave it unchanged.
    assertEquals(4f, sizes(original)[1], 0f);
    assertEquals(4f, sizes(original)[3], 0f);
  }
}
