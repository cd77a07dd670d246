/*
 * Streams Java values as JSON through Android's JsonWriter. writeValue picks an encoding by
 * runtime type, in this order: null, boxed numbers, arrays (byte arrays as Base64), collections,
 * String-keyed maps, per-class serializers from two lookup maps, enums by name, and finally the
 * fallback serializer. Serializers receive this writer and call back into the field and scalar
 * methods, so nested values re-enter writeValue. Named entries go through writeNamedValue, which
 * drops null entries when skipNulls is set.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class JsonStreamWriter implements ValueWriter, ScalarWriter {

    /**
     * Looked up by exact runtime class; writeValue opens and closes a JSON object around their
     * output.
     */
    public final Map classSerializers;
    /**
     * Checked only after classSerializers; these write the whole value themselves with no
     * surrounding object.
     */
    public final Map objectSerializers;
    /**
     * Handles any object no other branch matched, and is also wrapped in a JSON object.
     */
    public final ClassSerializer fallbackSerializer;
    /**
     * When true, a named entry with a null value is left out entirely, including its name.
     */
    public final boolean skipNulls;
    public final JsonWriter jsonWriter;
    /**
     * Always set true by the constructor; checkActive only logs when it is false and never throws.
     */
    public final boolean active;


    public JsonStreamWriter(
            final BufferedWriter bufferedWriter,
            final HashMap classSerializers,
            final HashMap objectSerializers,
            final FallbackSerializer fallbackSerializer,
            final boolean skipNulls
    ) {
        this.active = true;
        this.jsonWriter = new JsonWriter(bufferedWriter);
        this.classSerializers = classSerializers;
        this.objectSerializers = objectSerializers;
        this.fallbackSerializer = fallbackSerializer;
        this.skipNulls = skipNulls;
    }




    @Override
    public final ValueWriter writeField(FieldInfo field, Object value) throws IOException {
        // Delegates so that field values get the same null and skipNulls handling as map entries.
        this.writeNamedValue(value, field.name);
        return this;
    }



    @Override
    public final ScalarWriter writeString(String value) throws IOException {
        this.checkActive();
        this.jsonWriter.value(value);
        return this;
    }


    @Override
    public final ScalarWriter writeBoolean(boolean value) throws IOException {
        this.checkActive();
        this.jsonWriter.value(value);
        return this;

    }


    @Override
    public final ValueWriter writeIntField(FieldInfo field, int value) throws IOException {
        this.checkActive();
        // JsonWriter needs the name before the value inside an object.
        this.jsonWriter.name(field.name);
        this.checkActive();
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public final ValueWriter writeLongField(FieldInfo field, long value) throws IOException {
        this.checkActive();
        this.jsonWriter.name(field.name);
        this.checkActive();
        this.jsonWriter.value(value);
        return this;
    }


    public final JsonStreamWriter writeValue(Object value) throws IOException {
        // Unnamed nulls, such as array or collection elements, are written as JSON null even when
        // skipNulls is set.
        if (value == null) {
            this.jsonWriter.nullValue();
            return this;
        }

        if (value instanceof Number number) {
            this.jsonWriter.value(number);
            return this;
        }

        if (value.getClass().isArray()) {

            // A byte[] becomes a single Base64 string without line breaks instead of a JSON array;
            // for example, {1, 2, 3} is written as "AQID".
            if (value instanceof byte[] data) {
                this.checkActive();
                this.jsonWriter.value(Base64.encodeToString(data, Base64.NO_WRAP));
            } else {

                this.jsonWriter.beginArray();

                if (value instanceof int[] data) {
                    for (int num : data) {
                        this.jsonWriter.value(num);
                    }
                } else if (value instanceof long[] data) {

                    for (long num : data) {
                        this.checkActive();
                        this.jsonWriter.value(num);
                    }

                } else if (value instanceof double[] data) {
                    for (double num : data) {
                        this.jsonWriter.value(num);
                    }
                } else if (value instanceof boolean[] data) {
                    for (boolean sub : data) {
                        this.jsonWriter.value(sub);
                    }
                } else if (value instanceof Number[] data) {

                    // Boxed elements recurse through writeValue, so null elements come out as JSON
                    // null.
                    for (Number num : data) {
                        this.writeValue(num);
                    }

                } else {
                    // Covers String[], nested arrays and other reference arrays, with each element
                    // recursing through writeValue.
                    final Object[] data = (Object[]) value;
                    for (Object sub : data) {
                        this.writeValue(sub);
                    }

                }

                this.jsonWriter.endArray();
            }


            return this;
        }


        // Collections become JSON arrays in iteration order.
        if (value instanceof Collection<?> collection) {
            this.jsonWriter.beginArray();

            for (Object sub : collection) {
                this.writeValue(sub);
            }

            this.jsonWriter.endArray();

            return this;
        }




        if (value instanceof Map<?, ?> map) {
            this.jsonWriter.beginObject();

            for (final Map.Entry<?, ?> subEntry : map.entrySet()) {
                final Object keyRaw = subEntry.getKey();
                try {
                    // Only String keys pass this cast; any other key type stops the write with
                    // KeyTypeException, and the entries already written stay in the stream.
                    final String key = (String) keyRaw;
                    this.writeNamedValue(subEntry.getValue(), key);
                } catch (final ClassCastException err) {
                    throw new KeyTypeException(
                            String.format(
                                    "Only String keys are currently supported in maps, got %s of type %s instead.",
                                    keyRaw,
                                    keyRaw.getClass()
                            ),
                            err
                    );
                }
            }

            this.jsonWriter.endObject();
            return this;
        }


        // The lookup uses the exact class, so a subclass does not match a serializer registered
        // for its superclass.
        final ClassSerializer classSerializer = (ClassSerializer) this.classSerializers.get(value.getClass());

        if (classSerializer != null) {

            this.jsonWriter.beginObject();
            classSerializer.serialize(value, this);
            this.jsonWriter.endObject();
            return this;
        }

        final ObjectSerializer objectSerializer = (ObjectSerializer) this.objectSerializers.get(value.getClass());

        if (objectSerializer != null) {
            objectSerializer.serialize(value, this);
            return this;
        }


        // Enums are checked after both serializer maps, so a registered serializer overrides plain
        // name output.
        if (value instanceof Enum<?> enumVal) {
            String name = enumVal.name();
            this.checkActive();
            this.jsonWriter.value(name);
            return this;
        }

        this.jsonWriter.beginObject();
        this.fallbackSerializer.serialize(value, this);
        this.jsonWriter.endObject();
        return this;
    }

    public final JsonStreamWriter writeNamedValue(Object value, String name) throws IOException {
        // With skipNulls on, a null value emits nothing here, not even the field name.
        if (this.skipNulls) {
            if (value == null) {
                return this;
            }

            this.checkActive();
            this.jsonWriter.name(name);

            return this.writeValue(value);
        }

        this.checkActive();
        this.jsonWriter.name(name);

        // With skipNulls off, a null is written explicitly, as in "name": null.
        if (value == null) {
            this.jsonWriter.nullValue();
            return this;
        }

        return this.writeValue(value);

    }


    public final void checkActive() {
        if (!this.active) {
            AppLog.warn("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }


}
