package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.macos.generated.AppearanceFunctions;
import com.apple.mrj.macos.toolbox.TranslateString;
import com.apple.mrj.swing.AEListener;
import com.apple.mrj.swing.AppearanceEventHandlers;

import java.awt.Font;
import java.awt.peer.FontPeer;

import javax.swing.plaf.FontUIResource;

/**
 * Font whose family, style and size come from the theme font for fFontID. Mutable instances
 * refresh themselves when a matching appearance event arrives.
 */
public class ThemeFont extends FontUIResource implements AEListener {
    public ThemeFont(int fFontID, String name, int style, int size, boolean mutable) {
        super(name, style, size);
        this.fFontID = fFontID;
        
        // get the peer and family around while the fFontID is first set
        fPeer = VFontPeer.getPeer(name, style);
        fFamily = super.getFamily();

        // only the standard font constants get listeners
        fMutable = (fFontID < ThemeFont.kFontConstantCount) ? mutable : false;

        // sEventIDs is indexed by font ID, so only IDs below kFontConstantCount may register.
        // finalize removes the listener under the same ID.
        if (fMutable) AppearanceEventHandlers.addAEListener(sEventIDs[this.fFontID], this);
    }
    
    /**
     *  Ensure that any listeners we added get removed. 
     */
    public void finalize() {
        if (fMutable) {
            AppearanceEventHandlers.removeAEListener(sEventIDs[fFontID], this);
        }
    }

    public void handleAE(int eaClass, int eaID, int replyAE, int handlerRefCon) {        
        // handle all these events by just updating the font
        int[] size = { 0 };
        int[] style = { 0 };
        
        // A failed lookup returns null, and getFamily then falls back to super.getFamily.
        fFamily = UpdateThemeFont(fFontID, size, style);
        
        // now get the size/style/family of the font family updated
        this.style = style[0];
        this.size = size[0];
        this.pointSize = size[0];
        
        // now create a new Peer (the old one will be garbage collected)
        fPeer = VFontPeer.getPeer(fFamily, style[0]);
    }
    
    public String getFamily() {
        if (fFamily == null) {
            fFamily = super.getFamily();
        }
        return fFamily;
    }
    
    public java.awt.peer.FontPeer getPeer() {
        if (fPeer == null) {
            fPeer = VFontPeer.getPeer(getName(), getStyle());
        }
        return fPeer;
    }

    public static ThemeFont GetThemeFont(int whichFont) {
        return GetThemeFont(whichFont, false);
    }

    // tries whichFont first and falls back to fixedFont
    public static ThemeFont GetThemeFont(int whichFont, int fixedFont) {
        ThemeFont ret = GetThemeFont(whichFont, false);

        if (ret != null) {
            return ret;
        } else {
            return GetThemeFont(fixedFont);
        }
    }
    
    public static ThemeFont GetThemeFont(int whichFont, ThemeFont def) {
        ThemeFont ret = GetThemeFont(whichFont, false);
        
        if (ret != null) {
            return ret;
        } else {
            return def;
        }
    }
    
    /**
     * Returns null when the theme lookup fails. editable becomes the mutable flag, which is
     * honoured only for IDs below kFontConstantCount.
     */
    public static ThemeFont GetThemeFont(int whichFont, boolean editable) {
        int size[] = { 0 };
        int style[] = { 0 };
        String family = UpdateThemeFont(whichFont, size, style);
        if (family == null) {
            return null;
        } else {
            return new ThemeFont(whichFont, family, style[0], size[0], editable);
        }
    }

  	static short kCurrentScript = (short) AWT2ATSUIFont.AWT2QuartzGetApplicationScript();
  	
    /**
     * Static and synchronized, so lookups are serialized across all instances. size and style are
     * single-element out-parameters and are written only on success.
     */
    synchronized static String UpdateThemeFont(int whichFont, int size[], int style[]) {
        short[] fontSize = { 0 };
        byte[] fontStyle = { 0 };
        // Room for a Pascal string: one length byte plus up to 255 characters.
        byte[] bytes = new byte[256];

        if (AppearanceFunctions.GetThemeFont((short) whichFont, kCurrentScript, bytes, fontSize, fontStyle) == 0) {
            // only bold and italic survive the conversion
            style[0] = mac2awtFace((short) fontStyle[0]);
            size[0] = (int) fontSize[0];
            return TranslateString.pascalByteArrayToString(bytes, kCurrentScript);
        } else {
            return null;
        }
    }
    
    /**
     * Bit 0 maps to BOLD and bit 1 to ITALIC, and all other bits are dropped. For example, 0x03
     * gives BOLD|ITALIC and 0x05 gives BOLD.
     */
    final static int mac2awtFace(short old) {
        int newStyle = 0;
        
        if ((old & 0x01) != 0) newStyle |= Font.BOLD;
        if ((old & 0x02) != 0) newStyle |= Font.ITALIC;
        
        return newStyle;
    }

    // Apple event IDs listened to, indexed by font ID
    static int[] sEventIDs = { 1937339238, 1936942702, 1936942702, 1986424436 };

    int fFontID;
    String fFamily;
    FontPeer fPeer = null;
    
    /**
     * Must equal sEventIDs.length. IDs at or above it never register listeners.
     */
    static int kFontConstantCount = 4; 

    boolean fMutable = false;
}
