/*
 * Overrides nothing in CornerTreatment. ShapeModelTest expects a radius of 12 to become the corner
 * size when no size is set.
 */
package shape;

import com.google.android.material.shape.CornerTreatment;

/**
 * A rounded corner. The radius is the size it carries, or -1 when it carries none.
 */
public class RoundedCornerTreatment extends CornerTreatment {
  float radius = -1.0f;

  public RoundedCornerTreatment() {
  }

  public RoundedCornerTreatment(float radius) {
    this.radius = radius;
  }
}
