/*
 * Builds a field-by-field adapter for any non-primitive type. It collects the declared fields of
 * the class and of each superclass up to Object, and keeps those not excluded in at least one
 * direction. It gives each kept field one or more names and hands the name-to-field map, with a
 * constructor from a, to s. Names come from the annotations.c annotation when present, otherwise
 * from b.a(field). A name collision raises IllegalArgumentException, whose message uses z.
 * access$3900 resolves the adapter for one field.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
  private static final String z;
  /**
   * Also read by access$3900 through factory.a, so it serves both the constructor lookup and the
   * annotation-driven adapter lookup.
   */
  final com.google.gson.jpush.internal.f a;
  private final com.google.gson.jpush.j b;
  private final com.google.gson.jpush.internal.s c;

  // Decodes the message string.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    if(length <= 1 || length > pos) {
      do {
        int keyIndex = pos;
        char[] buffer = chars;
        while(true) {
          char ch = buffer[pos];
          int key;
          switch(keyIndex % 5) {
          case 0:
            key = 23;
            break;
          case 1:
            key = 10;
            break;
          case 2:
            key = 127;
            break;
          case 3:
            key = 40;
            break;
          default:
            key = 86;
            break;
          }

          buffer[pos] = (char)(key ^ ch);
          pos = keyIndex + 1;
          if(length != 0) {
            break;
          }

          buffer = chars;
          keyIndex = pos;
          pos = length;
        }
      } while(length > pos);
    }

    z = new String(chars).intern();
  }

  public q(com.google.gson.jpush.internal.f constructors, com.google.gson.jpush.j namer, com.google.gson.jpush.internal.s excluder) {
    this.a = constructors;
    this.b = namer;
    this.c = excluder;
  }

  static com.google.gson.jpush.al access$3900(q factory, com.google.gson.jpush.k context, Field field,
      com.google.gson.jpush.a.a token) {
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    com.google.gson.jpush.al adapter;
    // When the field carries annotation b and g.a builds an adapter from it, that adapter is used.
    // If g.a returns null, the context's adapter for the token is used, just as for an unannotated
    // field.
    if(annotation != null) {
      adapter = g.a(factory.a, context, token, annotation);
      if(adapter != null) {
        return adapter;
      }
    }

    adapter = context.a(token);
    return adapter;
  }

  private List<String> a(Field field) {
    com.google.gson.jpush.j namer = this.b;
    com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
    // The primary name comes first: either b's name or annotation a(), followed by each b()
    // alternate in order. For example, a() "id" with alternates {"uid"} gives [id, uid].
    List<String> names = new LinkedList<>();
    if(annotation == null) {
      names.add(namer.a(field));
    } else {
      names.add(annotation.a());
      String[] alternates = annotation.b();
      int count = alternates.length;

      for(int i = 0; i < count; ++i) {
        names.add(alternates[i]);
      }
    }

    return names;
  }

  private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> token, Class<?> rawType) {
    Map<String, t> fields = new LinkedHashMap<>();
    // Interfaces are not walked and get an empty map.
    if(!rawType.isInterface()) {
      Type declaredType = token.b();

      // Climbs the superclass chain and re-resolves each superclass's generic type against the
      // current token, so inherited type-variable fields get concrete types.
      for(; rawType != Object.class; rawType = token.a()) {
        Field[] declaredFields = rawType.getDeclaredFields();
        int count = declaredFields.length;

        for(int index = 0; index < count; ++index) {
          Field field = declaredFields[index];
          boolean serialize = this.a(field, true);
          boolean deserialize = this.a(field, false);
          if(serialize || deserialize) {
            t previous = null;
            field.setAccessible(true);
            Type fieldType = com.google.gson.jpush.internal.b.a(token.b(), rawType, field.getGenericType());
            List<String> names = this.a(field);

            for(int i = 0; i < names.size(); ++i) {
              String name = names.get(i);
              // Only the first name serializes; alternates are registered for deserialization
              // only, so [id, uid] writes id.
              if(i != 0) {
                serialize = false;
              }

              com.google.gson.jpush.a.a fieldToken = com.google.gson.jpush.a.a.a(fieldType);
              boolean primitive = com.google.gson.jpush.internal.af.a((Type) fieldToken.a());

              // put returns the entry this name displaced, or null.
              t replaced = fields.put(name, new r(this, name, serialize, deserialize, context, field, fieldToken, primitive));
              // previous keeps the first displaced entry across this field's names, so a later
              // collision does not replace it.
              if(previous != null) {
                replaced = previous;
              }

              previous = replaced;
            }

            // A displaced entry means two names collided, whether from different classes in the
            // chain or from one field's own names.
            if(previous != null) {
              throw new IllegalArgumentException(declaredType + z + previous.g);
            }
          }
        }

        token = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(token.b(), rawType, rawType.getGenericSuperclass()));
      }
    }

    return fields;
  }

  private boolean a(Field field, boolean serialize) {
    com.google.gson.jpush.internal.s excluder = this.c;
    // A field is usable in a direction only when c rejects neither its declared type nor the field
    // itself.
    return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
  }

  @Override
  public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> token) {
    Class<? super T> rawType = token.a();
    // Primitive classes are not assignable to Object, so this returns null for them.
    if(!Object.class.isAssignableFrom(rawType)) {
      return null;
    } else {
      com.google.gson.jpush.internal.ae constructor = this.a.a(token);
      return new s<>(constructor, this.a(context, token, rawType), (byte) 0);
    }
  }
}
