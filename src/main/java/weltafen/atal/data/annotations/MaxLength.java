package weltafen.atal.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Permet de spécifier une longueur maximale de champ pour une propriété d'un objet
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface MaxLength
{
	// Maximum number of characters. Only String values are checked against it.
	public int value();
}
