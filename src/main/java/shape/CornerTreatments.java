/*
 * Maps an integer corner family to a new treatment: 1 gives a cut corner, and any other value,
 * unknown ones included, falls back to rounded. Edges are always Material's plain EdgeTreatment,
 * and every call returns a fresh instance.
 */
package shape;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;

/**
 * Creates treatments by corner family, numbered as Material's CornerFamily: 0 rounded, 1 cut.
 */
final class CornerTreatments {

  private CornerTreatments() {
  }

  static CornerTreatment createCornerTreatment(int cornerFamily) {
    if (cornerFamily == 1) {
      return new CutCornerTreatment();
    }
    return createDefaultCornerTreatment();
  }

  static CornerTreatment createDefaultCornerTreatment() {
    return new RoundedCornerTreatment();
  }

  static EdgeTreatment createDefaultEdgeTreatment() {
    return new EdgeTreatment();
  }
}
