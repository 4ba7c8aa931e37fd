/*
 * Replaces LibGifDecode's native methods with a JDK decoder. Each of the three prepare entry
 * points turns its source into an InputStream and calls prepare. prepare composites every frame
 * onto a canvas of the logical screen size, stores the frames and delays under a new context
 * index, and reports frame count, size and index through FuncAOutput. DecodeGifFrame then copies
 * frames into the caller's bitmap in order, wrapping back to the first, and DecodeGifEnd drops the
 * context. All entry points are synchronized on the class because the map and counter are shared
 * statics.
 */
package com.evrotia.app.auto;

import android.graphics.Bitmap;

import com.evrotia.ExGifPlayer2.LibGifDecode;
import com.evrotia.ExGifPlayer2.LibGifDecode.FuncAOutput;
import com.evrotia.ExGifPlayer2.LibGifDecode.NxtCvtOutput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Host gap: the native GIF decoder that LibGifDecode loads (jnigraphics and GifDecoder) is not in
 * the tree and can't load in the JVM. This stand-in loads nothing and decodes on the JDK's own GIF
 * reader (javax.imageio): a prepared GIF becomes a context of whole frames, handed out in turn.
 */
@Implements(LibGifDecode.class)
public class ShadowLibGifDecode {

	/**
	 * Context indexes come from nextContext, start at 1 and are never reused. An index not in the
	 * map, for example after DecodeGifEnd, makes DecodeGifFrame return false.
	 */
	private static final Map<Integer, Gif> contexts = new HashMap<Integer, Gif>();
	private static int nextContext = 1;

	/* one prepared GIF: each frame as the whole picture, its delay, and the frame to give next */
	private static class Gif {
		final List<int[]> frames = new ArrayList<int[]>();
		final List<Integer> delays = new ArrayList<Integer>();
		int width;
		int height;
		/**
		 * The index of the frame to hand out next; it wraps to 0 after the last frame.
		 */
		int next;
	}

	@Implementation
	protected static void __staticInitializer__() {
		// nothing native is loaded
	}

	@Implementation
	protected static synchronized boolean DecodeGifPrepare(Object glo, String strFileName, String Fstatus, FuncAOutput fHandle) {
		// try-with-resources closes the file. Any IOException, including a missing file, yields
		// false.
		try (InputStream in = new FileInputStream(strFileName)) {
			return prepare(in, fHandle);
		} catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected static synchronized boolean DecodeGifPrepare2(Object glo, byte[] filebuf, FuncAOutput fHandle) {
		return prepare(new ByteArrayInputStream(filebuf), fHandle);
	}

	@Implementation
	protected static synchronized boolean DecodeGifPrepare3(Object glo, FileDescriptor descriptor, int offset, int lenght, FuncAOutput fHandle) {
		try {
			// the descriptor stays the caller's: it is read, not closed
			FileInputStream in = new FileInputStream(descriptor);
			// position sets an absolute offset from the file's start, not one relative to where
			// the descriptor currently stands.
			in.getChannel().position(offset);
			byte[] gif = new byte[lenght];
			// readFully throws EOFException, an IOException, when fewer than lenght bytes remain,
			// so a short file yields false.
			new DataInputStream(in).readFully(gif);
			return prepare(new ByteArrayInputStream(gif), fHandle);
		} catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected static synchronized boolean DecodeGifFrame(Object glo, Bitmap Pbitmap, int context_index, NxtCvtOutput nHandle) {
		Gif gif = contexts.get(context_index);
		if (gif == null || gif.frames.isEmpty()) {
			return false;
		}
		// The bitmap must hold at least width × height pixels; the row stride is the canvas width.
		Pbitmap.setPixels(gif.frames.get(gif.next), 0, gif.width, 0, 0, gif.width, gif.height);
		nHandle.delaytime = gif.delays.get(gif.next);
		// endFlag is set only on the last frame. For three frames, calls give frames 0, 1, 2 with
		// endFlag false, false, true, then start again at 0.
		nHandle.endFlag = gif.next == gif.frames.size() - 1;
		gif.next = (gif.next + 1) % gif.frames.size();
		return true;
	}

	@Implementation
	protected static synchronized void DecodeGifEnd(Object glo, int context_index) {
		contexts.remove(context_index);
	}

	/* reads every frame, drawn over what the frames before it left, and opens a context for them */
	private static boolean prepare(InputStream in, FuncAOutput out) {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try {
			reader.setInput(ImageIO.createImageInputStream(in));
			// The canvas takes the logical screen size, not the size of the first frame.
			Element screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
					"LogicalScreenDescriptor");
			Gif gif = new Gif();
			gif.width = number(screen, "logicalScreenWidth");
			gif.height = number(screen, "logicalScreenHeight");
			// A new int array is all zero, which is fully transparent in ARGB.
			int[] canvas = new int[gif.width * gif.height];
			for (int i = 0; i < reader.getNumImages(true); i++) {
				Node meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				Element at = child(meta, "ImageDescriptor");
				Element control = child(meta, "GraphicControlExtension");
				int left = number(at, "imageLeftPosition");
				int top = number(at, "imageTopPosition");
				BufferedImage image = reader.read(i);
				// The canvas as it was before this frame, kept for restoreToPrevious.
				int[] before = canvas.clone();
				// Both loops stop at the screen's right and bottom edges, so a frame reaching past
				// them is clipped.
				for (int y = 0; y < image.getHeight() && top + y < gif.height; y++) {
					for (int x = 0; x < image.getWidth() && left + x < gif.width; x++) {
						int argb = image.getRGB(x, y);
						// Pixels with alpha 0 leave the canvas as it was, so earlier frames show
						// through transparent parts.
						if ((argb >>> 24) != 0) {
							canvas[(top + y) * gif.width + left + x] = argb;
						}
					}
				}
				// Cloned because the canvas keeps changing for the frames that follow.
				gif.frames.add(canvas.clone());
				// The delay is passed on as the GIF stores it, in hundredths of a second; a frame
				// with no control extension gets 0.
				gif.delays.add(control == null ? 0 : number(control, "delayTime"));
				String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
				// Disposal runs after the frame is stored, so it changes only the canvas the next
				// frame starts from.
				if ("restoreToPrevious".equals(disposal)) {
					canvas = before;
				} else if ("restoreToBackgroundColor".equals(disposal)) {
					for (int y = top; y < Math.min(gif.height, top + image.getHeight()); y++) {
						for (int x = left; x < Math.min(gif.width, left + image.getWidth()); x++) {
							canvas[y * gif.width + x] = 0;
						}
					}
				}
			}
			out.frameCount = gif.frames.size();
			out.width = gif.width;
			out.height = gif.height;
			// Post-increment: the first prepared GIF gets index 1.
			out.contextIndex = nextContext++;
			contexts.put(out.contextIndex, gif);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// The reader is disposed in finally, on success and on failure alike.
			reader.dispose();
		}
	}

	/**
	 * Returns the first direct child with the given name, or null.
	 */
	private static Element child(Node node, String name) {
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (name.equals(c.getNodeName())) {
				return (Element) c;
			}
		}
		return null;
	}

	private static int number(Element element, String attribute) {
		return Integer.parseInt(element.getAttribute(attribute));
	}
}
