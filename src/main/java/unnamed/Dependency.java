/*
 * A value object describing one dependency: a TypeKey plus a type code and an injection code.
 * equals and hashCode both use all three fields, so equal dependencies always hash alike. toString
 * turns the codes into words: type 1 is required, 0 is optional and any other value is set;
 * injection 0 is direct, 1 is provider and 2 is deferred.
 */
package unnamed;

public final class Dependency {
    public final TypeKey anInterface;
    public final int type;
    public final int injection;

    public Dependency(TypeKey typeKey, int type, int injection) {
        this.anInterface = typeKey;
        this.type = type;
        this.injection = injection;
    }

    public static Dependency of(Class anInterface) {
        // Builds a required (type 1), direct (injection 0) dependency through the Class
        // constructor.
        return new Dependency(anInterface, 1, 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Dependency) {
            Dependency dependency = (Dependency) obj;
            return this.anInterface.equals(dependency.anInterface) && this.type == dependency.type && this.injection == dependency.injection;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is XOR-ed in and then multiplied by the prime 1000003, so the position of a
        // field changes the result; swapping type and injection values gives a different hash.
        return ((((this.anInterface.hashCode() ^ 1000003) * 1000003) ^ this.type) * 1000003) ^ this.injection;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Dependency{anInterface=");
        sb.append(this.anInterface);
        sb.append(", type=");
        int type = this.type;
        // Type is not range-checked here: any value other than 0 or 1 prints as set.
        sb.append(type == 1 ? "required" : type == 0 ? "optional" : "set");
        sb.append(", injection=");
        int injection = this.injection;
        if (injection != 0) {
            if (injection != 1) {
                if (injection == 2) {
                    sb.append("deferred");
                } else {
                    // Unlike type, an injection code outside 0 to 2 makes toString throw an
                    // AssertionError instead of printing.
                    throw new AssertionError(Texts.withNumber(injection, "Unsupported injection: "));
                }
            } else {
                sb.append("provider");
            }
        } else {
            sb.append("direct");
        }
        sb.append("}");
        return sb.toString();
    }

    public Dependency(Class anInterface, int type, int injection) {
        // Converts the Class to a TypeKey with TypeKey.of before delegating.
        this(TypeKey.of(anInterface), type, injection);
    }
}
