// Stand-in for the host ORB's CodecFactory and Codec: CDR encapsulations (ENCODING_CDR_ENCAPS)
// written and read with JacORB's CDR streams.
package org.openorb.PI;

import org.jacorb.orb.CDROutputStream;
import org.omg.CORBA.Any;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactory;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.CodecFactoryPackage.UnknownEncoding;
import org.omg.IOP.CodecPackage.FormatMismatch;
import org.omg.IOP.CodecPackage.TypeMismatch;
import org.openorb.iiop.CDRInputStream;

public class CDRCodec extends LocalObject implements CodecFactory, Codec {
    private final ORB orb;

    public CDRCodec(ORB orb) {
        this.orb = orb;
    }

    public Codec create_codec(Encoding enc) throws UnknownEncoding {
        if (enc.format != ENCODING_CDR_ENCAPS.value)
            throw new UnknownEncoding();
        return this;
    }

    /** The byte-order flag, then the value, aligned from the start of the encapsulation. */
    public byte[] encode_value(Any value) {
        CDROutputStream out = new CDROutputStream(orb);
        out.beginEncapsulatedArray();
        value.write_value(out);
        return out.getBufferCopy();
    }

    public Any decode_value(byte[] data, TypeCode tc) throws FormatMismatch, TypeMismatch {
        try {
            CDRInputStream in = new CDRInputStream(orb, data);
            in.openEncapsulatedArray();
            Any value = orb.create_any();
            value.read_value(in, tc);
            return value;
        } catch (RuntimeException e) {
            throw new FormatMismatch(e.toString());
        }
    }

    /**
     * encode and decode throw in this stub; a Codec from the public CodecFactory writes and reads
     * the TypeCode along with the value.
     */
    public byte[] encode(Any value) { throw new NO_IMPLEMENT(); }

    public Any decode(byte[] data) { throw new NO_IMPLEMENT(); }
}
