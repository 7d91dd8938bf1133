package pl.peldavio.dgcam;

/**
 * Renderer of the media-effect preview; View_Image_Activity keeps one but never draws with it.
 */
public class TextureRenderer {

	public TextureRenderer() {
	}
}
