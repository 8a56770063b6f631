/*
 * Builds corner and edge settings either from Material ShapeAppearance style attributes or from
 * explicit Builder calls. The fromAttributes methods read an appearance style and an optional
 * overlay from a view's attributes and pass them to fromStyleWithSize, which resolves a family and
 * a size for each corner with fallbacks and fills a Builder. Builder copies a model's fields, its
 * setters replace single corners or sizes, and build makes a new model, so withCornerSize and
 * transformCornerSizes return changed copies without changing the receiver. isRoundRect tests
 * whether the shape is a plain rounded rectangle for given bounds.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

/**
 * Describes a shape through the treatment and size of each of its four corners and the treatment
 * of each of its four edges.
 */
public class ShapeModel {

  /**
   * Package-private fields, set by the two constructors and read by the getters, by isRoundRect
   * and by Builder(ShapeModel).
   */
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;
  CornerSize topLeftCornerSize;
  CornerSize topRightCornerSize;
  CornerSize bottomRightCornerSize;
  CornerSize bottomLeftCornerSize;
  EdgeTreatment topEdge;
  EdgeTreatment rightEdge;
  EdgeTreatment bottomEdge;
  EdgeTreatment leftEdge;

  /**
   * Every corner gets the default treatment from CornerTreatments and an absolute size of 0, and
   * every edge gets the default edge treatment; Builder() starts from the same values.
   */
  public ShapeModel() {
    topLeftCorner = CornerTreatments.createDefaultCornerTreatment();
    topRightCorner = CornerTreatments.createDefaultCornerTreatment();
    bottomRightCorner = CornerTreatments.createDefaultCornerTreatment();
    bottomLeftCorner = CornerTreatments.createDefaultCornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);

    topEdge = CornerTreatments.createDefaultEdgeTreatment();
    rightEdge = CornerTreatments.createDefaultEdgeTreatment();
    bottomEdge = CornerTreatments.createDefaultEdgeTreatment();
    leftEdge = CornerTreatments.createDefaultEdgeTreatment();
  }

  /**
   * Copies the builder's references. Builder setters assign new objects rather than change
   * existing ones, so later builder calls do not affect a model already built, though the
   * treatment and size objects themselves are shared.
   */
  private ShapeModel(Builder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;
    topLeftCornerSize = builder.topLeftCornerSize;
    topRightCornerSize = builder.topRightCornerSize;
    bottomRightCornerSize = builder.bottomRightCornerSize;
    bottomLeftCornerSize = builder.bottomLeftCornerSize;
    topEdge = builder.topEdge;
    rightEdge = builder.rightEdge;
    bottomEdge = builder.bottomEdge;
    leftEdge = builder.leftEdge;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * themeRes is the appearance style and defaultStyleRes is the overlay, with 0 meaning no
   * overlay; corners whose style sets no size get an absolute size of 0.
   */
  public static Builder fromStyle(Context context, int themeRes, int defaultStyleRes) {
    return fromStyleWithDefault(context, themeRes, defaultStyleRes, 0);
  }

  private static Builder fromStyleWithDefault(
      Context context, int themeRes, int defaultStyleRes, int defaultCornerSize) {
    return fromStyleWithSize(
        context, themeRes, defaultStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Each corner's family falls back to cornerFamily, which itself defaults to 0. Each corner's
   * size falls back to cornerSize, which falls back to defaultCornerSize. For example, a style
   * that sets only cornerSize and cornerSizeTopLeft gives the top left corner its own size and the
   * other three corners the shared cornerSize.
   */
  private static Builder fromStyleWithSize(
      Context context, int themeRes, int defaultStyleRes, CornerSize defaultCornerSize) {
    // With an overlay style, the base style becomes the theme and the overlay is read from it.
    if (defaultStyleRes != 0) {
      context = new ContextThemeWrapper(context, themeRes);
      themeRes = defaultStyleRes;
    }

    // The array is recycled in the finally block even if reading or building throws.
    TypedArray a =
            context.obtainStyledAttributes(
                    themeRes, R.styleable.ShapeAppearance);
    try {
      int cornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
      CornerSize cornerSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
      CornerSize cornerSizeTopLeft =
              readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight =
              readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight =
              readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft =
              readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
      // Each setXCorner(family, size) call sets the treatment first and the size second, so the
      // size read here replaces any size the new treatment carries.
      return new ShapeModel.Builder()
              .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
              .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
              .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
              .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      a.recycle();
    }
  }

  /**
   * Reads a view's shape appearance from its XML attributes; corners that set no size get 0
   * pixels.
   */
  public static Builder fromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    return fromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  public static Builder fromAttributesWithDefault(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
      int defaultCornerSize) {
    return fromAttributesWithSize(
        context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Resolves the shapeAppearance and shapeAppearanceOverlay resource ids from the attributes, the
   * default style attribute and the default style resource, using 0 for an id that is absent. The
   * array is recycled before delegating because only the two ids are needed. When the overlay is
   * non-zero, fromStyleWithSize reads the overlay style inside a context themed with the
   * appearance.
   */
  public static Builder fromAttributesWithSize(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      CornerSize defaultCornerSize) {

    TypedArray styledAttributes =
        context.obtainStyledAttributes(
                attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);

    int shapeAppearanceResourceId =
            styledAttributes.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayResourceId =
            styledAttributes.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    styledAttributes.recycle();

    return fromStyleWithSize(
        context,
        shapeAppearanceResourceId,
        shapeAppearanceOverlayResourceId,
        defaultCornerSize);
  }

  /**
   * A dimension becomes an absolute size in pixels, converted with the display metrics. A fraction
   * becomes a relative size read with base and parent base 1, so "50%" yields 0.5. A missing
   * attribute, or any other value type, yields defaultValue.
   */
  private static CornerSize readCornerSize(
      TypedArray a, int index, CornerSize defaultValue) {
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    } else {
      return defaultValue;
    }
  }

  /** Returns the {@link EdgeTreatment} of the bottom edge of the shape. */
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  /** Returns the {@link CornerTreatment} of the bottom left corner of the shape. */
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  /** Returns the {@link CornerSize} of the bottom left corner of the shape. */
  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  /** Returns the {@link CornerTreatment} of the bottom right corner of the shape. */
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  /** Returns the {@link CornerSize} of the bottom right corner of the shape. */
  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  /** Returns the {@link EdgeTreatment} of the left edge of the shape. */
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  /** Returns the {@link EdgeTreatment} of the right edge of the shape. */
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  /** Returns the {@link EdgeTreatment} of the top edge of the shape. */
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  /** Returns the {@link CornerTreatment} of the top left corner of the shape. */
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  /** Returns the {@link CornerSize} of the top left corner of the shape. */
  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  /** Returns the {@link CornerTreatment} of the top right corner of the shape. */
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  /** Returns the {@link CornerSize} of the top right corner of the shape. */
  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /**
   * Returns true only when all four edges are exactly EdgeTreatment and not a subclass, all four
   * corners are RoundedCornerTreatment instances, and all four sizes resolve to the same value for
   * these bounds. Because sizes are compared after being resolved against the bounds, a relative
   * size and an absolute size can match for one set of bounds and differ for another. The floats
   * are compared exactly, so any difference fails.
   */
  public boolean isRoundRect(RectF bounds) {
    boolean hasDefaultEdges =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);

    float cornerSize = topLeftCornerSize.getCornerSize(bounds);
    boolean consistentCornerSize =
        topRightCornerSize.getCornerSize(bounds) == cornerSize
            && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize
            && bottomRightCornerSize.getCornerSize(bounds) == cornerSize;
    boolean isRoundedCornerShape =
        topRightCorner instanceof RoundedCornerTreatment
            && topLeftCorner instanceof RoundedCornerTreatment
            && bottomLeftCorner instanceof RoundedCornerTreatment
            && bottomRightCorner instanceof RoundedCornerTreatment;
    return hasDefaultEdges && consistentCornerSize && isRoundedCornerShape;
  }

  /**
   * The builder holds the same treatment and size references as this model.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Returns a copy with the given absolute size on every corner; treatments and edges are kept.
   */
  public ShapeModel withCornerSize(float cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  public ShapeModel withCornerSize(CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Passes each corner size through the transformer once, in the order top left, top right, bottom
   * left, bottom right, and returns a copy with treatments and edges kept.
   */
  public ShapeModel transformCornerSizes(CornerSizeTransform transformer) {
    return toBuilder()
        .setTopLeftCornerSize(transformer.transform(getTopLeftCornerSize()))
        .setTopRightCornerSize(transformer.transform(getTopRightCornerSize()))
        .setBottomLeftCornerSize(transformer.transform(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(transformer.transform(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Maps one corner size to another; transformCornerSizes applies it to each corner.
   */
  public interface CornerSizeTransform {
    CornerSize transform(CornerSize cornerSize);
  }

  /**
   * Setters return this so calls can chain; the fields start with the same defaults as
   * ShapeModel().
   */
  public static final class Builder {

    private CornerTreatment topLeftCorner;
    private CornerTreatment topRightCorner;
    private CornerTreatment bottomRightCorner;
    private CornerTreatment bottomLeftCorner;
    private CornerSize topLeftCornerSize;
    private CornerSize topRightCornerSize;
    private CornerSize bottomRightCornerSize;
    private CornerSize bottomLeftCornerSize;
    private EdgeTreatment topEdge;
    private EdgeTreatment rightEdge;
    private EdgeTreatment bottomEdge;
    private EdgeTreatment leftEdge;

    public Builder() {
      topLeftCorner = CornerTreatments.createDefaultCornerTreatment();
      topRightCorner = CornerTreatments.createDefaultCornerTreatment();
      bottomRightCorner = CornerTreatments.createDefaultCornerTreatment();
      bottomLeftCorner = CornerTreatments.createDefaultCornerTreatment();
      topLeftCornerSize = new AbsoluteCornerSize(0);
      topRightCornerSize = new AbsoluteCornerSize(0);
      bottomRightCornerSize = new AbsoluteCornerSize(0);
      bottomLeftCornerSize = new AbsoluteCornerSize(0);

      topEdge = CornerTreatments.createDefaultEdgeTreatment();
      rightEdge = CornerTreatments.createDefaultEdgeTreatment();
      bottomEdge = CornerTreatments.createDefaultEdgeTreatment();
      leftEdge = CornerTreatments.createDefaultEdgeTreatment();
    }

    public Builder(ShapeModel shapeAppearanceModel) {
      topLeftCorner = shapeAppearanceModel.topLeftCorner;
      topRightCorner = shapeAppearanceModel.topRightCorner;
      bottomRightCorner = shapeAppearanceModel.bottomRightCorner;
      bottomLeftCorner = shapeAppearanceModel.bottomLeftCorner;
      topLeftCornerSize = shapeAppearanceModel.topLeftCornerSize;
      topRightCornerSize = shapeAppearanceModel.topRightCornerSize;
      bottomRightCornerSize = shapeAppearanceModel.bottomRightCornerSize;
      bottomLeftCornerSize = shapeAppearanceModel.bottomLeftCornerSize;
      topEdge = shapeAppearanceModel.topEdge;
      rightEdge = shapeAppearanceModel.rightEdge;
      bottomEdge = shapeAppearanceModel.bottomEdge;
      leftEdge = shapeAppearanceModel.leftEdge;
    }

    /** Returns the size carried by the corner treatment, or -1 when it carries none. */
    private static float sizeOf(CornerTreatment corner) {
      // A treatment whose stored size is itself -1 cannot be told apart from one that carries no
      // size, so the setters never copy such a size.
      if (corner instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) corner).radius;
      } else if (corner instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) corner).size;
      }
      return -1.0f;
    }

    public Builder setTopLeftCornerSize(float cornerSize) {
      topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopLeftCornerSize(CornerSize cornerSize) {
      topLeftCornerSize = cornerSize;
      return this;
    }

    /**
     * Creates the treatment for the family through CornerTreatments, then sets the size. Because
     * the size is set last, it replaces any size the new treatment carried.
     */
    public Builder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
      return setTopRightCorner(CornerTreatments.createCornerTreatment(cornerFamily))
          .setTopRightCornerSize(cornerSize);
    }

    /**
     * Besides storing the treatment, this copies any size it carries into topRightCornerSize as an
     * absolute size, replacing the earlier one; other treatment types leave the size as it was.
     */
    public Builder setTopRightCorner(CornerTreatment topRightCorner) {
      this.topRightCorner = topRightCorner;
      float size = sizeOf(topRightCorner);
      if (size != -1.0f) {
        setTopRightCornerSize(size);
      }
      return this;
    }

    public Builder setTopRightCornerSize(float cornerSize) {
      topRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopRightCornerSize(CornerSize cornerSize) {
      topRightCornerSize = cornerSize;
      return this;
    }

    /**
     * Each call makes a new model from the current fields, so one builder can produce several
     * models.
     */
    public ShapeModel build() {
      return new ShapeModel(this);
    }

    /**
     * Sets the same absolute size on all four corners and leaves the treatments alone.
     */
    public Builder setAllCornerSizes(float cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    public Builder setAllCornerSizes(CornerSize cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Same order as setTopRightCorner(int, CornerSize): the treatment first, then the given size,
     * which wins.
     */
    public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
      return setBottomLeftCorner(CornerTreatments.createCornerTreatment(cornerFamily))
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * As in setTopRightCorner(CornerTreatment), a size the treatment carries replaces the corner
     * size.
     */
    public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
      this.bottomLeftCorner = bottomLeftCorner;
      float size = sizeOf(bottomLeftCorner);
      if (size != -1.0f) {
        setBottomLeftCornerSize(size);
      }
      return this;
    }

    public Builder setBottomLeftCornerSize(float cornerSize) {
      bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
      this.bottomLeftCornerSize = cornerSize;
      return this;
    }

    /**
     * Treatment first, then the given size, which wins.
     */
    public Builder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
      return setBottomRightCorner(CornerTreatments.createCornerTreatment(cornerFamily))
          .setBottomRightCornerSize(cornerSize);
    }

    /**
     * A size the treatment carries replaces the corner size.
     */
    public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
      this.bottomRightCorner = bottomRightCorner;
      float size = sizeOf(bottomRightCorner);
      if (size != -1.0f) {
        setBottomRightCornerSize(size);
      }
      return this;
    }

    public Builder setBottomRightCornerSize(float cornerSize) {
      bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomRightCornerSize(CornerSize cornerSize) {
      this.bottomRightCornerSize = cornerSize;
      return this;
    }

    /**
     * Treatment first, then the given size, which wins.
     */
    public Builder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
      return setTopLeftCorner(CornerTreatments.createCornerTreatment(cornerFamily))
          .setTopLeftCornerSize(cornerSize);
    }

    /**
     * A size the treatment carries replaces the corner size.
     */
    public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
      this.topLeftCorner = topLeftCorner;
      float size = sizeOf(topLeftCorner);
      if (size != -1.0f) {
        setTopLeftCornerSize(size);
      }
      return this;
    }
  }
}
