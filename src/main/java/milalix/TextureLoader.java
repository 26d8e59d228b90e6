/*
 * Loads PNG images with STBImage and uploads them as OpenGL 2D textures, building each mipmap
 * level itself by halving the previous level with STBImageResize. load forms the path and calls
 * _load, which decodes into the shared work_* buffers; create_texture reads those buffers,
 * premultiplies alpha for four-channel images, uploads every level and frees the pixel memory. The
 * result is passed back through tex_id. The wrap mode set by configure_parameters applies to
 * textures created afterwards, and dusk deletes every texture id this loader created.
 */
package milalix;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.stb.STBImage;
import org.lwjgl.stb.STBImageResize;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import cyvofen.Back;

public class TextureLoader extends CoreComponent {

    /**
     * Used by load(name) as the directory that names are resolved against.
     */
    private String file_path = Back.RES_PATH;
    private ArrayList<Integer> textures = new ArrayList<>();

    /**
     * Decoded pixels and their width, height and channel count, shared between _load,
     * create_texture and premultiply_alpha for one load at a time.
     */
    private ByteBuffer work_image;
    private IntBuffer work_width = null;
    private IntBuffer work_height = null;
    private IntBuffer work_comp = null;

    /**
     * Results of the latest load; load returns tex_id once _load has set it.
     */
    private int tex_id = 0;
    private int tex_width = 0;
    private int tex_height = 0;

    /**
     * Applied to both S and T when the next texture is created.
     */
    private int texture_wrap_mode = GL11.GL_REPEAT;

    public TextureLoader() {
        component_name = "cc TextureLoader";
    }

    public void configure_parameters(int texture_wrap_mode) {
        this.texture_wrap_mode = texture_wrap_mode;
    }

    /**
     * The path becomes file_path + "/" + name + ".png", so name "ui/button" resolves to
     * RES_PATH/ui/button.png.
     */
    public int load(String name) {
        _load(file_path + "/" + name);
        return tex_id;
    }

    /**
     * The two parts are joined directly, so full_path must end with a separator.
     */
    public int load(String full_path, String name) {
        _load(full_path + name);
        return tex_id;
    }

    private void _load(String name) {
        // Reset first, so if decoding throws, the results of a previous load are no longer left in
        // place.
        tex_id = 0;
        tex_width = 0;
        tex_height = 0;

        // The three IntBuffers live on this stack frame, so create_texture must run inside this
        // block.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            work_width = stack.mallocInt(1);
            work_height = stack.mallocInt(1);
            work_comp = stack.mallocInt(1);

            // Asking for 0 channels keeps the file's own count, from 1 to 4.
            work_image = STBImage.stbi_load(name + ".png", work_width, work_height, work_comp, 0);
            // Gray with alpha is read again as RGBA, the one layout with alpha that create_texture
            // handles; work_comp still tells the file's two channels, so it is set to four.
            if(work_image != null && work_comp.get(0) == 2) {
                STBImage.stbi_image_free(work_image);
                work_image = STBImage.stbi_load(name + ".png", work_width, work_height, work_comp, 4);
                work_comp.put(0, 4);
            }
            // stbi_load returns null on failure, and stbi_failure_reason gives the decoder's
            // message.
            if(work_image == null) {
                throw new RuntimeException("Failed to load image: " + STBImage.stbi_failure_reason());
            }
            tex_id = create_texture();
            tex_width = work_width.get(0);
            tex_height = work_height.get(0);
        }
    }

    /**
     * Assumes 4 bytes per pixel with alpha last, and scales each color byte by alpha/255; for
     * example, red 200 with alpha 128 becomes round(200*128/255) = 100.
     */
    private void premultiply_alpha() {
        int stride = work_width.get(0) * 4;
        for (int y = 0; y < work_height.get(0); y++) {
            for (int x = 0; x < work_width.get(0); x++) {
                int i = y * stride + x * 4;

                // Masking with 0xFF reads the signed byte as 0..255.
                float alpha = (work_image.get(i + 3) & 0xFF) / 255.0f;
                work_image.put(i + 0, (byte)Math.round((work_image.get(i + 0) & 0xFF) * alpha));
                work_image.put(i + 1, (byte)Math.round((work_image.get(i + 1) & 0xFF) * alpha));
                work_image.put(i + 2, (byte)Math.round((work_image.get(i + 2) & 0xFF) * alpha));
            }
        }
    }

    private int create_texture() {
        // Create texture
        int texture_id = GL11.glGenTextures();
        // Recorded here so that dusk deletes it even if later steps fail.
        textures.add(texture_id);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture_id);

        int format;

        // parameters
        GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, texture_wrap_mode);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, texture_wrap_mode);

        // The rows of every level are tightly packed, whatever their width and channel count.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        // The channel count picks the format; two-channel images were already converted to four by
        // _load, so the else branch gets four.
        if (work_comp.get(0) == 1) { // grayscale
            format = GL11.GL_RED;
        } else if(work_comp.get(0) == 3) { // RGB without alpha channel
            format = GL11.GL_RGB;
        } else { // RGB with alpha channel
            // Colors are premultiplied before level 0 is uploaded, so every mip level is resized
            // from premultiplied data.
            premultiply_alpha();
            GL11.glEnable(GL11.GL_BLEND);
            // ONE with ONE_MINUS_SRC_ALPHA is the blend for premultiplied color; it is set as
            // global GL state when the texture loads.
            GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
            format = GL11.GL_RGBA;
        }
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, work_width.get(0), work_height.get(0), 0, format, GL11.GL_UNSIGNED_BYTE, work_image);

        ByteBuffer input_pixels = work_image;
        int input_w = work_width.get(0);
        int input_h = work_height.get(0);
        int mipmap_level = 0;
        // Halves each side down to at least 1 until both are 1; a 300x100 image yields levels
        // 150x50, 75x25, 37x12, 18x6, 9x3, 4x1, 2x1 and 1x1, which are levels 1 to 8.
        while(1 < input_w || 1 < input_h) {
            int output_w = Math.max(1, input_w >> 1);
            int output_h = Math.max(1, input_h >> 1);
            // Each level gets its own native buffer of width*height*channels bytes.
            ByteBuffer output_pixels = MemoryUtil.memAlloc(output_w * output_h * work_comp.get(0));
            // Channel 3 is named as alpha only for four-channel data; the sRGB color space makes
            // the filter work in linear light.
            STBImageResize.stbir_resize_uint8_generic(
                    input_pixels, input_w, input_h, input_w * work_comp.get(0),
                    output_pixels, output_w, output_h, output_w * work_comp.get(0),
                    work_comp.get(0),work_comp.get(0) == 4 ? 3 : -1 /* alpha channel */,
                    -1,
                    STBImageResize.STBIR_EDGE_CLAMP,
                    STBImageResize.STBIR_FILTER_MITCHELL,
                    STBImageResize.STBIR_COLORSPACE_SRGB
            );
            // The first input is the decoder's buffer and needs stbi_image_free, while later
            // inputs came from memAlloc and need memFree.
            if (mipmap_level == 0) {
                STBImage.stbi_image_free(work_image);
            } else {
                MemoryUtil.memFree(input_pixels);
            }
            mipmap_level++;

            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, mipmap_level, format, output_w, output_h, 0, format, GL11.GL_UNSIGNED_BYTE, output_pixels);

            // The new level becomes the input for the next halving and is freed once it has been
            // resized.
            input_pixels = output_pixels;
            input_w = output_w;
            input_h = output_h;
        }

        // Frees the last level; for a 1x1 image the loop never ran, so this frees the decoded
        // image itself.
        if (mipmap_level == 0) {
            STBImage.stbi_image_free(work_image);
        } else {
            MemoryUtil.memFree(input_pixels);
        }

        return texture_id;
    }

    public void dawn() { }

    public void morning() { }

    public void day() { }

    public void evening() { }

    /**
     * Deletes every texture created by this loader.
     */
    public void dusk() {
        for(int t : textures) {
            GL11.glDeleteTextures(t);
        }
    }
}
