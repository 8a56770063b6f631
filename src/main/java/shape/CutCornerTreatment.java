/*
 * Subclasses Material's CornerTreatment, overriding none of its methods, and only records a
 * package-private size.
 */
package shape;

import com.google.android.material.shape.CornerTreatment;

/**
 * A cut corner. The size is the one it carries, or -1 when it carries none.
 */
public class CutCornerTreatment extends CornerTreatment {
  float size = -1.0f;

  public CutCornerTreatment() {
  }

  public CutCornerTreatment(float size) {
    this.size = size;
  }
}
